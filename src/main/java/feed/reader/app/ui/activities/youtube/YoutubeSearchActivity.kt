package feed.reader.app.ui.activities.youtube

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import app.gesture.DispatchRunnable
import com.app.camerounactulites.R
import youtube.YoutubeSearchFragment

/** The YouTube search screen; started with the "i_bundle" extra that the fragment reads. */
class YoutubeSearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, YoutubeSearchFragment()).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_youtube_search, menu)
        return true
    }

    /** Up closes the screen once the main thread is free, after a shown interstitial has gone. */
    override fun onSupportNavigateUp(): Boolean {
        window.decorView.post(DispatchRunnable(10, this))
        return true
    }
}
