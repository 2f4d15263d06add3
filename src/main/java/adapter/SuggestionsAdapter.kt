/*
 * Shows search suggestions from a cursor as one simple_list_item_1 text row per cursor row; it
 * starts with no cursor and shows nothing until one is supplied.
 */
package adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cursoradapter.widget.CursorAdapter

/** Search suggestions: rows of [columns], the suggestion text in column 1. */
class SuggestionsAdapter(context: Context) : CursorAdapter(context, null, 0) {
    /**
     * CursorAdapter needs an "_id" column, and bindView reads index 1, so "suggestion" must stay
     * second.
     */
    val columns = arrayOf("_id", "suggestion")

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        (view as TextView).text = cursor.getString(1)
    }
}
