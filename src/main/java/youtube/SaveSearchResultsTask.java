/*
 * Carries the fragment, the web search settings and the scraped result elements into a Runnable,
 * so the save can run off the main thread. For type 2 it hands them to the fragment's static
 * saveSearchResults; other types do nothing.
 */
package youtube;

import android.content.Context;

import org.jsoup.select.Elements;

import feed.reader.app.model.youtube.YoutubeWebSearch;

/** Background work of the YouTube search screen; type 2 saves the results scraped from the page. */
public final class SaveSearchResultsTask implements Runnable {
    public final YoutubeSearchFragment fragment;
    public final YoutubeWebSearch search;
    public final Elements results;
    public final int type;

    public SaveSearchResultsTask(YoutubeSearchFragment fragment, YoutubeWebSearch search, Elements results, int type) {
        this.fragment = fragment;
        this.search = search;
        this.results = results;
        this.type = type;
    }

    @Override
    public void run() {
        // A fragment no longer attached gives a null context, and then nothing is saved.
        Context context = fragment.getContext();
        if (type == 2 && context != null) {
            YoutubeSearchFragment.saveSearchResults(context, search, results);
        }
    }
}
