/*
 * Configures HTTP access to a positioning backend and offers the calls the survey code needs:
 * license validation, site-package lookup with download, trace listing, and signed file uploads.
 * The constructor resolves the API key and builds one Retrofit instance over an OkHttp client that
 * has a small disk cache. The JSON calls run asynchronously through Retrofit's enqueue, while file
 * uploads use a blocking HttpURLConnection PUT. The validate call stores a trace id that later
 * site-package requests send, so calling validate first lets the server receive that id. File
 * transfers are delegated to a DownloadManager owned by each instance.
 */
package com.garnoria.android.sdk.positioning.internal.survey.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.garnoria.android.sdk.positioning.internal.survey.data.APIResponse;
import com.garnoria.android.sdk.positioning.internal.survey.data.LicenseRequest;
import com.garnoria.android.sdk.positioning.internal.survey.data.LicenseResponse;
import com.garnoria.android.sdk.positioning.internal.survey.data.SitePkgResponse;
import com.garnoria.android.sdk.positioning.internal.survey.data.TracesResponse;
import com.garnoria.android.sdk.positioning.internal.survey.data.VenueIDRequest;
import com.garnoria.android.sdk.positioning.internal.survey.listener.ProgressListener;
import com.garnoria.android.sdk.positioning.internal.survey.util.CryptoUtil;
import com.garnoria.android.sdk.positioning.internal.survey.util.DeviceStatusUtils;
import com.garnoria.android.sdk.positioning.internal.survey.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class GarnoriaApiClient {
    public static final String TAG = GarnoriaApiClient.class.getSimpleName();
    /**
     * Serves as the Retrofit base URL and also as the prefix that submitFile puts in front of its
     * remote path.
     */
    public static final String baseURL = "https://app.positioning.example/";
    /**
     * Stays null when no key is given or found, and null is then sent as-is in every header and
     * signature.
     */
    protected String apiKey = null;
    private final Retrofit retrofit;
    private final DownloadManager downloadManager;
    /**
     * While this flag or tracesRunning is set, a new call of the matching method returns at once,
     * without enqueuing a request or invoking its callback. Every completion path clears the flag
     * again.
     */
    private final AtomicBoolean sitePackageRunning = new AtomicBoolean(false);
    private final AtomicBoolean tracesRunning = new AtomicBoolean(false);
    /**
     * Written by validate and read by getSitePackageInfo. It is null until a validation succeeds
     * and is reset to null by any failed or empty validation response.
     */
    private String traceId = null;
    protected Context context;

    public GarnoriaApiClient(Context context) {
        this(context, null);
    }

    /**
     * @param context Android context
     * @param apiKey  API key; when null it is read from the app's metadata or shared preferences
     */
    public GarnoriaApiClient(Context context, String apiKey) {
        this.context = context;
        // Key lookup order: the explicit argument, then the manifest meta-data
        // "com.garnoria.sdk.apiKey", then shared preferences under the same name. If none is found
        // the key stays null.
        if (apiKey == null) {
            try {
                // The meta-data read and the preferences fallback sit in one try, so if the
                // package lookup throws, shared preferences are never consulted and the key
                // remains null.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                if(bundle != null) {
                    this.apiKey = bundle.getString("com.garnoria.sdk.apiKey");
                }
                if (this.apiKey == null) {
                    this.apiKey = context.getSharedPreferences("com.garnoria.android.sdk.positioning", Context.MODE_PRIVATE).getString("com.garnoria.sdk.apiKey", null);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            this.apiKey = apiKey;
        }

        this.downloadManager = new DownloadManager(context);

        // Rewrites each outgoing request so it carries JSON Content-Type and accept headers. The
        // header() call replaces any value already set under the same name.
        Interceptor interceptor = chain -> {
            Request request = chain.request();
            request = request.newBuilder()
                    .header("Content-Type", "application/json")
                    .header("accept", "application/json")
                    .method(request.method(), request.body()).build();

            return chain.proceed(request);
        };

        // OKHttp client with cache
        int cacheSize = 2 * 1024 * 1024; // 2MiB
        // Responses are cached in a 2 MiB store in the app's cache directory, shared by every
        // request made through this client.
        Cache cache = new Cache(context.getCacheDir(), cacheSize);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .cache(cache)
                .build();

        // Retrofit
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public void cancel() {
        this.downloadManager.cancelDownload();
    }

    /**
     * Site packages are stored under the catalog name, which getSitePackageInfo fills with the
     * venue id.
     */
    public void downloadSitePackage(String url, String catalogName, DownloadManager.DownloadCompletion completion) {
        this.downloadManager.downloadFile(url, catalogName, completion);
    }

    public void downloadTrace(String url, String traceId, DownloadManager.DownloadCompletion completion) {
        this.downloadManager.downloadTraceFile(url, traceId, completion);
    }

    /**
     * Posts the venue id and current traceId, then compares the returned version with the one
     * stored in preferences under the venue id. A download runs only when they differ, and the
     * caller's callback fires after that download finishes.
     */
    public void getSitePackageInfo(String venueId, Callback<APIResponse<SitePkgResponse>> callback) {
        if (this.sitePackageRunning.get()) {
            return;
        }
        this.sitePackageRunning.set(true);

        SharedPreferences prefs = this.context.getSharedPreferences("com.garnoria.android.sdk.positioning", Context.MODE_PRIVATE);
        ApiService api_service = retrofit.create(ApiService.class);

        VenueIDRequest requestBody = new VenueIDRequest(venueId, traceId);
        Call<APIResponse<SitePkgResponse>> call = api_service.getSitePackageInfo(apiKey, requestBody);

        call.enqueue(new Callback<APIResponse<SitePkgResponse>>() {
            @Override
            public void onResponse(Call<APIResponse<SitePkgResponse>> call, Response<APIResponse<SitePkgResponse>> response) {
                // A success without a body or data is a failed request too.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    // A missing entry reads as -1, so the first request for a venue downloads
                    // unless the server reports -1. For example, stored 3 and server 4 starts a
                    // download, while 4 and 4 skips straight to onResponse.
                    if (prefs.getLong(venueId, -1) != response.body().getData().getVersion()) {
                        if (response.body().getData().getUrl() == null) {
                            callback.onFailure(call, new RuntimeException("Download Url is empty"));
                            sitePackageRunning.set(false);
                        } else {
                            // The callback gets onResponse whether or not a file arrived. The
                            // version is saved only when the file is non-null, so after a failed
                            // download the next call compares against the old version and
                            // downloads again.
                            downloadSitePackage(response.body().getData().getUrl(), venueId, (file, error) -> {
                                if (file != null) {
                                    long version = response.body().getData().getVersion();
                                    prefs.edit().putLong(venueId, version).apply();
                                }
                                callback.onResponse(call, response);
                                sitePackageRunning.set(false);
                            });
                        }
                    } else {
                        callback.onResponse(call, response);
                        sitePackageRunning.set(false);
                    }
                } else {
                    callback.onFailure(call, new RuntimeException("Request failed"));
                    sitePackageRunning.set(false);
                }
            }

            @Override
            public void onFailure(Call<APIResponse<SitePkgResponse>> call, Throwable t) {
                callback.onFailure(call, t);
                sitePackageRunning.set(false);
            }
        });
    }

    public void getTraces(String appId, Callback<APIResponse<TracesResponse>> callback) {
        if (this.tracesRunning.get()) {
            return;
        }
        this.tracesRunning.set(true);

        ApiService api_service = retrofit.create(ApiService.class);
        // Requests the first 50 validated traces for the app id, using fixed offset and page
        // values of 0 and a fixed platform string.
        Call<APIResponse<TracesResponse>> call = api_service.getTraces(apiKey, 50, 0, 0, appId, "AOS", true);
        call.enqueue(new Callback<APIResponse<TracesResponse>>() {
            @Override
            public void onFailure(Call<APIResponse<TracesResponse>> call, Throwable t) {
                callback.onFailure(call, t);
                tracesRunning.set(false);
            }

            @Override
            public void onResponse(Call<APIResponse<TracesResponse>> call, Response<APIResponse<TracesResponse>> response) {
                callback.onResponse(call, response);
                tracesRunning.set(false);
            }
        });
    }

    /**
     * Runs on the calling thread and returns after the server replies. The listener's onCompleted
     * is called exactly once: with true on the path that returns true, and otherwise with false
     * after the catch or after a non-200 status.
     */
    public boolean submitFile(final String localPath, final String remotePath, final String extId, ProgressListener listener) {
        assert (localPath != null && remotePath != null && extId != null);

        FileInputStream ins;
        DataOutputStream dos;
        HttpURLConnection conn;
        int bufferSize = 1024 * 4;
        long offset = 0;
        String path = baseURL + remotePath;

        try {
            File localFile = new File(localPath);

            ins = new FileInputStream(localFile);

            long fileSize = localFile.length();
            Logger.v(TAG, "Begin file upload[" + localPath + "]: " + remotePath + " (" + fileSize + " bytes)" + path);

            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            // The connection attempt may take up to 90 s before an IOException ends the upload as
            // failed.
            conn.setConnectTimeout(90000);
            conn.setRequestMethod("PUT");

            // header
            String disposition = String.format("sub=%s;uid=%s;iss=%s", localFile.getName(), extId, context.getPackageName());
            // The key header is the key plus a SHA-256 of key and disposition. For file a.bin,
            // extId 42 and package com.app, the disposition is sub=a.bin;uid=42;iss=com.app and
            // the header becomes key.sha256(key + that text).
            String signature = CryptoUtil.sha256(apiKey + disposition);
            conn.setRequestProperty("x-api-key", apiKey + "." + signature);
            conn.setRequestProperty("Content-Type", getMimeType(localPath));
            conn.setRequestProperty("x-disposition", disposition);
            conn.setRequestProperty("x-referer", "com.garnoria.android.sdk.positioning");

            dos = new DataOutputStream(conn.getOutputStream());
            byte[] buffer = new byte[bufferSize];
            int size;
            while ((size = ins.read(buffer)) != -1) {
                dos.write(buffer, 0, size);

                // Progress reports cumulative bytes written against the length read before the
                // loop, so a file that grows during the upload can report an offset beyond
                // fileSize.
                offset += size;
                if (listener != null)
                    listener.onProgressChanged(localPath, offset, fileSize);
            }

            dos.flush();
            dos.close();
            ins.close();

            int sc = conn.getResponseCode();
            Logger.v(TAG, "Upload complete[" + localPath + "]: " + sc);

            // Only status 200 counts as success. Any other code, including other 2xx values, falls
            // through to the failure report below.
            if (sc == 200) {
                if (listener != null)
                    listener.onCompleted(localPath, true);
                return true;
            }
        } catch (IOException ex) {
            Logger.e(TAG, "submitFile: " + ex.getMessage());
        }

        if (listener != null)
            listener.onCompleted(localPath, false);
        return false;
    }

    /**
     * Posts package name, device id and a fixed platform string. No running flag guards this call,
     * so overlapping validations each overwrite traceId in turn.
     */
    public void validate(Callback<APIResponse<LicenseResponse>> callback) {
        ApiService api_service = retrofit.create(ApiService.class);

        LicenseRequest body = new LicenseRequest(
                context.getPackageName(),
                DeviceStatusUtils.getDeviceId(context),
                "AOS");
        Call<APIResponse<LicenseResponse>> call = api_service.validateLicense(apiKey, body);

        call.enqueue(new Callback<APIResponse<LicenseResponse>>() {
            @Override
            public void onFailure(Call<APIResponse<LicenseResponse>> call, Throwable t) {
                callback.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<APIResponse<LicenseResponse>> call, Response<APIResponse<LicenseResponse>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    traceId = response.body().getData().getTraceId();
                } else {
                    traceId = null;
                }
                callback.onResponse(call, response);

            }
        });
    }

    /**
     * Reads the extension from the path and maps it through Android's MimeTypeMap. A path with no
     * extension, or an unknown one, gets application/octet-stream.
     */
    private String getMimeType(String fileUrl) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Endpoint paths begin with a slash, so Retrofit resolves them from the host root of baseURL.
     * Each method sends the API key as a header.
     */
    public interface ApiService {

        @GET("/api/service/traces")
        Call<APIResponse<TracesResponse>> getTraces(@Header("x-api-key") String apiKey,
                                                    @Query("limit") int limit, @Query("offset") int offset, @Query("page") int page,
                                                    @Query("appId") String appId, @Query("platform") String platform, @Query("validated") boolean validated);

        @POST("/api/sdk/site")
        Call<APIResponse<SitePkgResponse>> getSitePackageInfo(@Header("x-api-key") String apiKey,
                                                              @Body VenueIDRequest request);

        @POST("/api/sdk/license")
        Call<APIResponse<LicenseResponse>> validateLicense(@Header("x-api-key") String apiKey,
                                                           @Body LicenseRequest request);
    }
}
