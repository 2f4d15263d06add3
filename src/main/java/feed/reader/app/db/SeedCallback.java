/*
 * Seeds a freshly created database from the seed.json asset, where each top-level key names a
 * table and each object in its array becomes one inserted row. Booleans become 1 or 0, numbers
 * become longs, and any other value is stored as its string form. Room calls onCreate only when
 * the database file is first made, so the seeding does not repeat on later opens. Any failure
 * while reading, parsing or inserting aborts creation with an IllegalStateException.
 */
package feed.reader.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Fills a new database from assets/seed.json: an object whose keys are table names, each holding
 * an array of rows given as column/value objects.
 */
public class SeedCallback extends RoomDatabase.Callback {
    private final Context context;

    public SeedCallback(Context context) {
        // Holds the application context, so the callback keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("seed.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> tables = seed.keys(); tables.hasNext(); ) {
                String table = tables.next();
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
                        String column = columns.next();
                        // A JSON null comes back as JSONObject.NULL, which falls to the last
                        // branch and is stored as the text "null".
                        Object value = row.get(column);
                        if (value instanceof Boolean) {
                            values.put(column, (Boolean) value ? 1 : 0);
                        } else if (value instanceof Number) {
                            // Fractions are truncated, so 2.5 is stored as 2.
                            values.put(column, ((Number) value).longValue());
                        } else {
                            values.put(column, value.toString());
                        }
                    }
                    // CONFLICT_REPLACE lets a later row with an existing primary key overwrite the
                    // earlier one, so the last such row in the file wins.
                    db.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values);
                }
            }
        } catch (Exception e) {
            // Keeps the original exception as the cause.
            throw new IllegalStateException("cannot load seed.json", e);
        }
    }
}
