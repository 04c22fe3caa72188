/*
 * Fetches, caches and reloads two JSON configurations for the SDK: a project config and an asset
 * config. A parsed server reply supplies a download URL and a timestamp for each. Each timestamp
 * is compared with one saved in shared preferences to choose between downloading the file over
 * HTTP and reading the copy kept in the app's files directory. Parsed results are held in
 * projectResponse and assetResponse, and the getters reload them lazily from those files. A
 * successful asset load hands this loader and configure to LanviMexManager on the main thread,
 * starts it, and reports completion to sdkCallback.
 */
package app.lanvimex.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zenmeria.zeelosdk.lite.lanvimex.LanviMexConfigure;
import com.zenmeria.zeelosdk.lite.lanvimex.ZeeloLanviMexSDK;
import com.zenmeria.zeelosdk.lite.lanvimex.model.AssetResponse;
import com.zenmeria.zeelosdk.lite.lanvimex.model.LanviMexLogger;
import com.zenmeria.zeelosdk.lite.lanvimex.model.ProjectResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.license2.LocationMath;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AssetConfigLoader implements LogUploadCallback {
    /**
     * Both file names are resolved against context.getFilesDir() and must be set before any load,
     * getter or delete call.
     */
    public String assetFileName="";
    public String projectFileName="";
    public String apiKey;
    public String baseUrl;
    /**
     * Bound to the main looper so LanviMexManager is configured and started on the main thread
     * even when a load finishes on an OkHttp callback thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    public Gson gson = new Gson();
    public static AssetConfigLoader instance;
    /**
     * Lazily creates one shared loader; every call replaces its context, so file and preference
     * access uses whichever context was passed last.
     */
    public static AssetConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AssetConfigLoader();
        }
        instance.context = context;
        return instance;
    }
    public LanviMexConfigure configure;
    public LogUploadCallback logListener;

    /**
     * Cast to ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener before every use, so any value
     * assigned here must implement that interface.
     */
    public LanviMexMarker sdkCallback;
    public AssetResponse assetResponse;
    /**
     * Returns the held response if there is one; otherwise it reads and parses the cache file. It
     * returns null when the file is missing, unreadable or blank, and tries the file again on the
     * next call.
     */
    public AssetResponse getAssetResponse() {
        if (assetResponse == null && assetFileName!=null){
            FileInputStream inStream = null;
            File dir = this.context.getFilesDir();
            File file = new File(dir, assetFileName);
            if(file.exists()) {
                String json = null;
                try {
                    StringBuffer sb = new StringBuffer();
                    inStream = new FileInputStream(file);
                    InputStreamReader r = new InputStreamReader(inStream, "UTF-8");
                    char[] buffer = new char[4096];
                    int read;
                    while ((read = r.read(buffer)) != -1) {
                        sb.append(buffer, 0, read);
                    }
                    json = sb.toString();
                    r.close();
                    inStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A blank file counts the same as a missing one, so assetResponse stays null.
                if (json!=null && !json.trim().isEmpty()) assetResponse = new Gson().fromJson(json, AssetResponse.class);
            }
        }
       return assetResponse;
    }
    public ProjectResponse projectResponse;
    /**
     * Mirrors getAssetResponse for the project cache file and projectResponse.
     */
    public ProjectResponse getProjectResponse() {
        if (projectResponse == null && projectFileName !=null){
            FileInputStream inStream = null;
            File dir = this.context.getFilesDir();
            File file = new File(dir, projectFileName);
            if(file.exists()) {
                String json = null;
                try {
                    StringBuffer sb = new StringBuffer();
                    inStream = new FileInputStream(file);
                    InputStreamReader r = new InputStreamReader(inStream, "UTF-8");
                    char[] buffer = new char[4096];
                    int read;
                    while ((read = r.read(buffer)) != -1) {
                        sb.append(buffer, 0, read);
                    }
                    json = sb.toString();
                    r.close();
                    inStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (json!=null && !json.trim().isEmpty()) projectResponse = new Gson().fromJson(json, ProjectResponse.class);
            }
        }
        return projectResponse;
    }
    /**
     * Removes both cache files but keeps the in-memory responses and the stored timestamps. A
     * later load whose timestamp is not newer therefore finds no file and falls through to a
     * forced download.
     */
    public void deleteCachedFiles() {
        File dir = this.context.getFilesDir();
        File file = new File(dir, assetFileName);
        if (file!=null && file.exists()) file.delete();

        file = new File(dir, projectFileName);
        if (file!=null && file.exists()) file.delete();
    }

    /**
     * Keeps projectResponse current: it reads result.jsonDownloadPath and result.jsonTime from the
     * reply and either downloads the JSON or reads the cached file. Nothing is reported to
     * sdkCallback from this flow.
     */
    public final void loadProjectConfig(Map response, boolean isAsyncStart) {
        Map<String, Object> result = (Map<String, Object>)response.get("result");
        String jsonDownloadPath = (String)result.get("jsonDownloadPath");

        // Without a URL the call does nothing, leaving projectResponse, the file and the stored
        // time as they were.
        if (jsonDownloadPath==null || jsonDownloadPath.trim().isEmpty()) return;

        final long jsonTime = ((Double)result.get("jsonTime")).longValue();
        // The preferences handle is a static shared with LocationMath and the asset flow, created
        // here on first use.
        if (LocationMath.sharedPrefs == null) {
            LocationMath.sharedPrefs = context.getSharedPreferences("ZeeloLiteSDK_LanviMex", Context.MODE_PRIVATE);
        }
        SharedPreferences sharedPrefs = LocationMath.sharedPrefs;
        // Example: a stored value of 0 always downloads; stored 100 with jsonTime 120 downloads;
        // jsonTime 100 or 90 with stored 100 reads the cached file.
        long storedJsonTime = sharedPrefs.getLong("jsonTime",0);
        // download when forced or when the server copy is newer than the stored one
        if (isAsyncStart || !(jsonTime<=storedJsonTime && storedJsonTime!=0)){
            // A new client is built on each download, with 60-second timeouts and retry on
            // connection failure.
            final OkHttpClient downloadClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            Request request = new Request.Builder()
                    .get()
                    .url(jsonDownloadPath)
                    .build();
            Call call = downloadClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()){
                        try {
                            String json = response.body().string();
                            // Only a non-blank body that starts with "{" and ends with "}" is
                            // used; anything else leaves the state unchanged.
                            if (json!=null && !json.trim().isEmpty() &&
                            json.trim().startsWith("{") && json.trim().endsWith("}")){
                                projectResponse = new Gson()
                                        .fromJson(
                                                new String(json.getBytes(),"UTF-8"),
                                                new TypeToken<ProjectResponse>() {}.getType());
                                // The api key is set on the object before it is serialised to the
                                // cache file.
                                projectResponse.setApiKey(apiKey);
                                // The new timestamp is saved so that later calls with the same
                                // jsonTime take the cache branch.
                                sharedPrefs.edit().putLong("jsonTime",jsonTime).apply();

                                // The file receives the re-serialised object rather than the raw
                                // body, unlike the asset flow.
                                String jsonStr = gson.toJson(projectResponse,new TypeToken<ProjectResponse>() {}.getType());
                                File dir = context.getFilesDir();
                                File file = new File(dir, projectFileName);
                                FileOutputStream outputStream;
                                outputStream = new FileOutputStream(file, false);
                                outputStream.write(jsonStr.getBytes("UTF-8"));
                                outputStream.close();
                            }
                        } catch (Exception e) {

                        }
                    }
                    response.close();
                }
            });
        } else {
            // Cache branch: the stored time is at least jsonTime, so the file written by an
            // earlier download is read instead.
            FileInputStream inStream = null;
            File dir = this.context.getFilesDir();
            File file = new File(dir, projectFileName);
            String json = null;
            if(file.exists()) {
                try {
                    StringBuffer sb = new StringBuffer();
                    inStream = new FileInputStream(file);
                    InputStreamReader r = new InputStreamReader(inStream, "UTF-8");
                    char[] buffer = new char[4096];
                    int read;
                    while ((read = r.read(buffer)) != -1) {
                        sb.append(buffer, 0, read);
                    }
                    inStream.close();

                    json = sb.toString();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // When the file is missing or unreadable, the call repeats with isAsyncStart true,
            // which always takes the download branch, so the recursion goes one level deep.
            if (json == null) {
                //re-call api to by pass cache
                loadProjectConfig(response, true);
            } else {
                projectResponse = gson.fromJson(json,ProjectResponse.class);

                // Re-saving jsonTime here can lower the stored value when the server reports an
                // older time, for example 90 replacing 100.
                sharedPrefs.edit().putLong("jsonTime",jsonTime).apply();
            }
        }
    }

    /**
     * Same flow as loadProjectConfig, using assetJsonDownloadPath and assetJsonTime. Unlike the
     * project flow, every outcome is reported to sdkCallback, and success starts
     * LanviMexManager.
     */
    public final void loadAssetConfig(Map response, boolean isAsyncStart) {
        Map<String, Object> result = (Map<String, Object>)response.get("result");
        String jsonDownloadPath = (String)result.get("assetJsonDownloadPath");

        if (jsonDownloadPath==null || jsonDownloadPath.trim().isEmpty()) return;

        final long jsonTime = ((Double)result.get("assetJsonTime")).longValue();
        if (LocationMath.sharedPrefs == null) {
            LocationMath.sharedPrefs = context.getSharedPreferences("ZeeloLiteSDK_LanviMex", Context.MODE_PRIVATE);
        }
        SharedPreferences sharedPrefs = LocationMath.sharedPrefs;
        // Uses its own preference key, assetJsonTime, so project and asset versions are tracked
        // separately.
        long storedJsonTime = sharedPrefs.getLong("assetJsonTime",0);
        // download when forced or when the server copy is newer than the stored one
        if (isAsyncStart || !(jsonTime<=storedJsonTime && storedJsonTime!=0)){
            final OkHttpClient downloadClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            Request request = new Request.Builder()
                    .get()
                    .url(jsonDownloadPath)
                    .build();
            Call call = downloadClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Unlike the project flow, a transport failure here is reported to
                    // sdkCallback.
                    if (sdkCallback != null) {
                        ((ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener)sdkCallback).onFailure();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()){
                        response.close();
                        if (sdkCallback != null) {
                            ((ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener)sdkCallback).onFailure();
                        }
                        return;
                    }

                    try {
                        //on success
                        String json = response.body().string();
                        if (json!=null && !json.trim().isEmpty() &&
                                json.trim().startsWith("{") && json.trim().endsWith("}")) {
                            // The raw body is written to the cache before parsing, so the file
                            // holds exactly what the server returned.
                            File dir = context.getFilesDir();
                            File file = new File(dir, assetFileName);
                            FileOutputStream outputStream;

                            outputStream = new FileOutputStream(file, false);
                            outputStream.write(json.getBytes("UTF-8"));
                            outputStream.close();

                            // The body is re-encoded with getBytes() and decoded as UTF-8 before
                            // Gson parses it into AssetResponse.
                            assetResponse = new Gson()
                                    .fromJson(
                                            new String(json.getBytes(),"UTF-8"),
                                            new TypeToken<AssetResponse>() {
                                            }.getType());

                            sharedPrefs.edit().putLong("assetJsonTime", jsonTime).apply();

                            // OkHttp runs this callback on a background thread, so LanviMexManager
                            // is given this loader as callback and the current configure, then
                            // started through the main looper.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LanviMexManager.getInstance(context).callback = AssetConfigLoader.this;
                                    LanviMexManager.getInstance(context).config = configure;
                                    LanviMexManager.getInstance(context).start();
                                }
                            });

                            // onComplete(null) runs on the OkHttp thread straight after the post,
                            // so it can reach the listener before start() has run.
                            if (sdkCallback != null) {
                                ((ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener)sdkCallback).onComplete(null);
                            }
                        } else {
                            // A body that is not shaped like a JSON object is reported as a
                            // failure, and nothing is cached.
                            if (sdkCallback != null) {
                                ((ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener)sdkCallback).onFailure();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception, from parsing or from writing, is reported as onFailure;
                        // by then the cache file may already have been overwritten.
                        if (sdkCallback != null) {
                            ((ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener)sdkCallback).onFailure();
                        }
                    }
                }
            });
        } else {
            // Cache branch for the asset config, reading the file written by the last successful
            // download.
            String json = null;
            FileInputStream inStream = null;
            File dir = this.context.getFilesDir();
            File file = new File(dir, assetFileName);
            if(file.exists()) {
                try {
                    StringBuffer sb = new StringBuffer();
                    inStream = new FileInputStream(file);
                    InputStreamReader r = new InputStreamReader(inStream, "UTF-8");
                    char[] buffer = new char[4096];
                    int read;
                    while ((read = r.read(buffer)) != -1) {
                        sb.append(buffer, 0, read);
                    }
                    inStream.close();

                    json = sb.toString();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (json == null) {
                // A missing or unreadable cache forces a download, whose outcome is then reported
                // through the callbacks above.
                loadAssetConfig(response, true);
            } else {
                // From here the cached path runs the same steps as a download: parse, save the
                // timestamp, post the LanviMexManager start, then report completion on the calling
                // thread.
                assetResponse = gson.fromJson(json, AssetResponse.class);
                sharedPrefs.edit().putLong("assetJsonTime",jsonTime).apply();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LanviMexManager.getInstance(context).callback = AssetConfigLoader.this;
                        LanviMexManager.getInstance(context).config = configure;
                        LanviMexManager.getInstance(context).start();
                    }
                });
                if (sdkCallback != null) {
                    ((ZeeloLanviMexSDK.ConfigHolder.AssetConfigListener)sdkCallback).onComplete(null);
                }
            }
        }
    }

    @Override
    public void onLogUploaded(LanviMexLogger logger) {
        if (logListener!=null) logListener.onLogUploaded(logger);
    }
}
