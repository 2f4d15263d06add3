/*
 * Hands out YoutubeInterface proxies backed by one lazily built static Retrofit instance. The
 * first call reads the base URL from RemoteConfig, falls back to the built-in YouTube v3 address
 * when that value is empty, and adds a Gson converter and a default OkHttpClient. Later calls
 * reuse the instance until reset clears it; the next call then rebuilds it from the current
 * config.
 */
package feed.reader.app.api.youtube;

import android.text.TextUtils;

import com.google.gson.Gson;

import config.RemoteConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class YoutubeRestClient {
    private static Retrofit retrofit;

    public static YoutubeInterface getYoutubeInterface() {
        if (retrofit == null) {
            // Builds the shared Retrofit instance; the base URL may be overridden remotely
            List<Converter.Factory> converterFactories = new ArrayList<>();
            String baseUrl = RemoteConfig.getInstance()
                    .getString("api_youtube_base_url");
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://www.googleapis.com/youtube/v3/";
            }
            HttpUrl apiUrl = HttpUrl.get(baseUrl);
            // The last path segment is empty only when the URL ends in a slash. For
            // .../youtube/v3/ the segments are youtube, v3 and an empty string, so it passes. A
            // URL ending in .../youtube/v3 ends in v3 and is rejected, because relative endpoint
            // paths would otherwise replace the v3 segment.
            if (!"".equals(apiUrl
                    .pathSegments()
                    .get(apiUrl.pathSegments().size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + apiUrl);
            }
            Gson gson = new Gson();
            converterFactories.add(GsonConverterFactory.create(gson));
            OkHttpClient client = new OkHttpClient();
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(apiUrl).client(client);
            for (Converter.Factory factory : converterFactories) {
                builder.addConverterFactory(factory);
            }
            retrofit = builder.build();
        }

        Retrofit instance = retrofit;
        Class<YoutubeInterface> service = YoutubeInterface.class;
        // Rejects non-interfaces and generic interfaces before creating the proxy
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        ArrayDeque<Class<?>> pending = new ArrayDeque<>(1);
        pending.add(service);
        // Walks the interface and its superinterfaces breadth-first; YoutubeInterface extends
        // none, so the loop runs once.
        while (!pending.isEmpty()) {
            Class<?> candidate = pending.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(candidate.getName());
                if (candidate != service) {
                    message.append(" which is an interface of ");
                    message.append(service.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            Collections.addAll(pending, candidate.getInterfaces());
        }
        // Each call makes a new proxy, but all of them share the cached Retrofit and its client.
        return instance.create(service);
    }

    public static void reset() {
        retrofit = null;
    }
}
