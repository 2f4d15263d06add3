package feed.reader.app.api.youtube;

import android.text.TextUtils;

import com.google.gson.Gson;

import converter.GsonConverterFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp.HttpUrl;
import okhttp.OkHttpClient;

import remoteconfig.RemoteConfig;

import retrofit.AndroidMainExecutor;
import retrofit.BuiltInConverters;
import retrofit.BuiltInFactories;
import retrofit.Platform;
import retrofit.Reflection;
import retrofit.Retrofit;
import retrofit.ServiceInvocationHandler;

/**
 * Builds one Retrofit instance lazily and keeps it until reset().
 */
public class YoutubeRestClient {
    private static Retrofit retrofit;

    public static YoutubeInterface getYoutubeInterface() {
        if (retrofit == null) {
            // Builds the shared Retrofit instance; the base URL may be overridden remotely
            List cv = new ArrayList<>();
            List ca = new ArrayList<>();
            // A remote value replaces the default base URL. An empty or missing value falls back
            // to the built-in URL.
            String baseUrl = RemoteConfig.getInstance()
                    .getString("api_youtube_base_url");
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://www.googleapis.com/youtube/v3/";
            }
            HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder();
            httpUrlBuilder.parse(null, baseUrl);
            HttpUrl apiUrl = httpUrlBuilder.build();
            // The last path segment is empty only when the URL ends in a slash. For example,
            // ".../youtube/v3/" gives segments youtube, v3 and an empty one. Without the slash,
            // "v3" would be last and this throws.
            if (!"".equals(apiUrl
                    .pathSegments
                    .get(apiUrl.pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + apiUrl);
            }
            Gson gson = new Gson();
            cv.add(new GsonConverterFactory(gson));
            OkHttpClient client = new OkHttpClient();
            AndroidMainExecutor cex = Platform.callbackExecutor;
            BuiltInFactories plat = Platform.builtInFactories;
            // ca is empty, so only the platform's default call adapters end up in the list.
            final List adapters = new ArrayList<>(ca);
            List ca2 = plat.createDefaultCallAdapterFactories(cex);
            adapters.addAll(ca2);
            List ccv = plat.createDefaultConverterFactories();
            // Order matters: built-in converters come first, then Gson, then the platform
            // defaults.
            final List converters = new ArrayList<>(1 + cv.size() + ccv.size());
            converters.add(new BuiltInConverters());
            converters.addAll(cv);
            converters.addAll(ccv);
            final List converterFactories = Collections.unmodifiableList(converters);
            final List callAdapterFactories = Collections.unmodifiableList(adapters);
            retrofit = new Retrofit(client, apiUrl, converterFactories,
                    callAdapterFactories, cex);
        }

        Retrofit instance = retrofit;
        Class<YoutubeInterface> service = YoutubeInterface.class;
        // Rejects non-interfaces and generic interfaces before creating the proxy
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Walks the whole superinterface tree, because a type parameter on any ancestor is also
        // rejected.
        ArrayDeque<Class<?>> pending = new ArrayDeque<>(1);
        pending.add(service);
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
        // When this is enabled, every abstract method is parsed up front, so annotation errors
        // surface here instead of on first use.
        if (instance.validateEagerly) {
            Reflection reflection = Platform.reflection;
            for (Method method : service.getDeclaredMethods()) {
                if (!reflection.isDefaultMethod(method) && !Modifier.isStatic(method.getModifiers())
                        && !method.isSynthetic()) {
                    instance.loadServiceMethod(service, method);
                }
            }
        }
        // A new proxy is made on each call, but all proxies share the one Retrofit instance.
        return (YoutubeInterface) java.lang.reflect.Proxy.newProxyInstance(service.getClassLoader(),
                new java.lang.Class<?>[]{service},
                new ServiceInvocationHandler(instance));
    }

    public static void reset() {
        // The next getYoutubeInterface call rebuilds everything, rereading the remote base URL.
        retrofit = null;
    }
}
