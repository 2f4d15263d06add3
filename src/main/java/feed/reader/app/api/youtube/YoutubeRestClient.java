package feed.reader.app.api.youtube;

import android.text.TextUtils;

import com.google.gson.Gson;

import config.RemoteConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit instance lazily and keeps it until reset().
 */
public class YoutubeRestClient {
    private static Retrofit retrofit;

    public static YoutubeInterface getYoutubeInterface() {
        if (retrofit == null) {
            // Builds the shared Retrofit instance; the base URL may be overridden remotely.
            // A remote value replaces the default base URL. An empty or missing value falls back
            // to the built-in URL.
            String baseUrl = RemoteConfig.getInstance()
                    .getString("api_youtube_base_url");
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://www.googleapis.com/youtube/v3/";
            }
            // The base URL must end in a slash, e.g. ".../youtube/v3/"; without it baseUrl throws
            // IllegalArgumentException.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
        }

        // A new proxy is made on each call, but all proxies share the one Retrofit instance.
        return retrofit.create(YoutubeInterface.class);
    }

    public static void reset() {
        // The next getYoutubeInterface call rebuilds everything, rereading the remote base URL.
        retrofit = null;
    }
}
