package feed.reader.app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import android.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import app.core.AppUtils;
import app.core.JsonMedia;
import app.core.NetworkUtils;

import feed.reader.app.model.template.TempClients;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import workmanager.PackageUtils;

public class TemplateClients extends Worker {

    public TemplateClients(Context context, WorkerParameters params) {
        super(context, params);
    }

    /** The app's start enqueues the registration once (unique work, kept when already enqueued). */
    public static void enqueueOnce(Context context) {
        WorkManager.getInstance(context).enqueueUniqueWork("template_clients", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(TemplateClients.class).build());
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            Context context = getApplicationContext();
            Data data = getInputData();
            boolean isSync = data.getBoolean("is_refresh_template_clients", false);

            if (isSync) {
                loadTemplateClients(context);
                return new ListenableWorker.Result.Success();
            } else {
                boolean isSaved = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                        .getBoolean("is_template_client_saved", false);

                if (isSaved) {
                    return new ListenableWorker.Result.Success();
                }
            }

            TempClients temp = loadTemplateClients(context);

            if (temp != null) {
                boolean canRegister = true;

                try {
                    ArrayList<String> installers = temp.installers;
                    boolean checkInstaller = temp.isCheckInstaller &&
                            installers != null && !installers.isEmpty();

                    if (checkInstaller) {
                        String ins = PackageUtils.getInstallerPackageName(context);

                        if (!TextUtils.isEmpty(ins)) {
                            canRegister = installers.contains(ins);
                        } else {
                            canRegister = !checkInstaller;
                        }
                    }
                } catch (Exception ignored) {}

                if (canRegister) {
                    String url = temp.blobUrl;

                    if (!TextUtils.isEmpty(url)) {
                        registerAppPackage(url);
                    }

                    return new ListenableWorker.Result.Success();
                }
            }

            return new ListenableWorker.Result.Failure();
        } catch (Exception ignored) {
            return new ListenableWorker.Result.Failure();
        }
    }

    public final void registerAppPackage(String url) throws JSONException, IOException {
        OkHttpClient httpClient = NetworkUtils.createClient(10L, 10L);
        httpClient.dispatcher().setMaxRequests(1);
        Response response = fetchTemplate(httpClient, url);

        if (response.isSuccessful()) {
            ArrayList<String> packages = new ArrayList<>();
            ResponseBody body = response.body();
            Objects.requireNonNull(body);
            String data = body.string();

            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.optJSONArray("packages");

                if (jsonArray != null && !jsonArray.isNull(0)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String packageName = jsonArray.optString(i, "");

                        if (!TextUtils.isEmpty(packageName)) {
                            packages.add(packageName);
                        }
                    }
                }
            }

            String packageName = "com.app.camerounactulites";
            boolean registered = packages.contains(packageName);

            Context applicationContext = getApplicationContext();
            applicationContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(applicationContext), Context.MODE_PRIVATE).edit()
                    .putBoolean("is_template_client_saved", registered).apply();

            // Add this app's package to the list and upload it back
            if (!registered) {
                packages.add(packageName);

                JSONArray array = new JSONArray();
                for (String pn : packages) {
                    array.put(pn);
                }

                JSONObject newPackages = new JSONObject();
                newPackages.put("packages", array);
                String json = newPackages.toString();
                RequestBody requestBody = RequestBody.Companion.create(json, JsonMedia.JSON_MEDIA_TYPE);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.method("PUT", requestBody);
                requestBuilder.url(url);
                Request request = requestBuilder.build();
                Response ignored = httpClient.newCall(request).execute();
                ignored.close();
            }
        }
    }

    public static TempClients loadTemplateClients(Context context) {
        TempClients result = null;
        String json = null;
        String url = null;

        try {
            final String encURL = "LPYskho6lsgoEyy1SqmwPBIYBtbs0+DCMaMYkG4krNcOyqQoauD8EkEpSu2k2g==";
            final String key = "YOUR_RC4_KEY";
            final String algo = "RC4";

            // The template endpoint is stored encrypted
            if (!TextUtils.isEmpty(encURL)) {
                url = AppUtils.decrypt(encURL, key, algo);
            } else {
                url = encURL;
            }

            OkHttpClient httpClient = NetworkUtils.createClient(10L, 10L);
            httpClient.dispatcher().setMaxRequests(1);
            Response response = fetchTemplate(httpClient, url);

            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                Objects.requireNonNull(body);
                json = body.string();

                if (!TextUtils.isEmpty(json)) {
                    result = new Gson().fromJson(json, TempClients.class);
                }
            }
            response.close();
        } catch (Exception ignored) {}

        if (result != null) {
            try {
                context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE).edit()
                        .putString("template_client_json", json).apply();
            } catch (Exception ignored) {}
        }

        // Fall back to the last cached template
        if (result == null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
                json = prefs.getString("template_client_json", "");

                if (!TextUtils.isEmpty(json)) {
                    result = new Gson().fromJson(json, TempClients.class);
                }
            } catch (Exception ignored) {}
        }

        return result;
    }

    public static Response fetchTemplate(OkHttpClient httpClient, String url) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        HttpUrl httpUrl = HttpUrl.parse(url);
        Objects.requireNonNull(httpUrl);
        requestBuilder.url(httpUrl);
        Request request = requestBuilder.build();

        return httpClient.newCall(request).execute();
    }
}
