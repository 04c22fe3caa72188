/*
 * Checks the host app against a remote tracker service with two chained asynchronous POSTs, and
 * when both pass it configures the AssetConfigLoader and requests the asset config version.
 * checkLicense starts validateAppLicense, which sends the API key, the package name and the
 * SHA-256 fingerprint of the first signing certificate. A passing reply reports
 * onSignatureChecked(true) and then calls checkServiceLicense, which asks whether serviceCode is
 * licensed and reports onLicenseChecked. Results go to the listener field, which is read when each
 * reply arrives, and every branch casts it to ZeeloLanviMexSDK.ConfigHolder.LicenseCallback.
 */
package app.license2;

import app.lanvimex.sync.AssetConfigCallback;
import app.lanvimex.sync.AssetConfigLoader;
import app.tracking.LogConstants;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zenmeria.zeelosdk.lite.lanvimex.ZeeloLanviMexSDK;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LicenseChecker {
    public String baseUrl = "";
    public String apiKey = "";
    /**
     * Sent as a one-element array in the service check, and compared with each returned entry's
     * serviceCode string.
     */
    public String serviceCode = "2";
    public Context context;
    /**
     * Read at reply time, not call time, so it can still be set after checkLicense returns if the
     * reply has not yet arrived; when it is null, results are dropped and the signature reply does
     * not go on to the service check.
     */
    public LicenseListener listener;
    /**
     * Shared by both request builders and both reply parsers; parsing into Object yields Double
     * for numbers, LinkedTreeMap for objects and ArrayList for arrays, and the casts below rely on
     * this.
     */
    public Gson gson = new Gson();

    public LicenseChecker(Context context, String apiKey) {
        this.context = context;
        this.baseUrl = "https://api.tracker.example/tracker/";
        this.apiKey = apiKey;
    }

    /**
     * Starts the chain with the signature check; the service check is called only from a passing
     * signature reply.
     */
    public synchronized void checkLicense() {
        this.validateAppLicense();
    }

    /**
     * synchronized covers only building and enqueueing the call; OkHttp runs the callback on its
     * own thread after this method returns, so the lock does not serialize replies.
     */
    public final synchronized void checkServiceLicense() {
        String apiPath = "api/tracker-api/license/check/service";

        String url = this.baseUrl + apiPath;

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        Map<String, Object> body = new HashMap<>();
        // With the default code the body has the form {"apiKey": ..., "serviceCode": ["2"]}.
        String[] serviceCodes = {this.serviceCode};
        body.put("apiKey", apiKey);
        body.put("serviceCode", serviceCodes);
        String json = gson.toJson(body, new TypeToken<HashMap<String, Object>>() {}.getType());
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json
        );
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network or I/O failure reports the license as not passed.
                LicenseListener listener = LicenseChecker.this.listener;
                if (listener != null)
                    ((ZeeloLanviMexSDK.ConfigHolder.LicenseCallback) listener).onLicenseChecked(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();

                    Object obj = LicenseChecker.this.gson.fromJson(json, Object.class);
                    Map map = (Map) obj;
                    // Gson parses every JSON number as Double, so errorCode is narrowed through
                    // intValue; for example, 0.0 becomes 0.
                    int errorCode = ((Double) map.get("errorCode")).intValue();
                    ArrayList resultObj = map.get("result") == null ? null : (ArrayList) map.get("result");

                    // the last entry matching the service code decides
                    boolean isValidated = false;
                    if (resultObj != null && !resultObj.isEmpty()) {
                        Iterator iterator = resultObj.iterator();
                        while(iterator.hasNext()) {
                            Object res = iterator.next();
                            // Each entry is read as a LinkedTreeMap, so it must be a JSON object;
                            // entries with a different serviceCode leave isValidated unchanged.
                            String retServiceCode = (String) ((LinkedTreeMap) res).get("serviceCode");
                            if (LicenseChecker.this.serviceCode.equals(retServiceCode)) {
                                // A matching entry without validated resets the flag to false; for
                                // example,
                                // [{"serviceCode":"2","validated":true},{"serviceCode":"2"}] ends
                                // as false.
                                isValidated = ((LinkedTreeMap)res).get("validated") == null ? false : (boolean) ((LinkedTreeMap)res).get("validated");
                            }
                        }
                    }

                    // Both conditions must hold: errorCode 0 with no validated match, or a
                    // validated match with a non-zero errorCode, reports false.
                    if (errorCode == 0 && isValidated) {
                        LicenseListener listener = LicenseChecker.this.listener;
                        // With no listener the success is silent and the asset loader is not
                        // configured.
                        if (listener != null) {
                            ((ZeeloLanviMexSDK.ConfigHolder.LicenseCallback) listener).onLicenseChecked(true);

                            // license passed: set up the asset config loader and request the config version
                            ZeeloLanviMexSDK.ConfigHolder.LicenseCallback callback =
                                    (ZeeloLanviMexSDK.ConfigHolder.LicenseCallback) LicenseChecker.this.listener;
                            // Both static flags are set together here, after the service check,
                            // not in the signature reply.
                            ZeeloLanviMexSDK.isLicensePass = true;
                            ZeeloLanviMexSDK.isSignaturePass = true;
                            // The loader's fields are all assigned before the version request is
                            // enqueued, so AssetConfigCallback receives a loader that is already
                            // populated.
                            AssetConfigLoader loader = AssetConfigLoader.getInstance(ZeeloLanviMexSDK.application);
                            ZeeloLanviMexSDK.ConfigHolder initializer = callback.initializer;
                            loader.configure = initializer.config;
                            loader.logListener = initializer.new AssetLogReceiver();
                            loader.sdkCallback = callback.initializer.new MarkerHandler();
                            // The loader's key comes from LogConstants.logTag, not from this
                            // checker's apiKey; with a tag T the files are zeelo_assettring_T.json
                            // and zeelo_project_T.json, and the URL ends in json/version?apiKey=T.
                            String sdkApiKey = LogConstants.logTag;
                            loader.baseUrl = "https://api.tracker.example/tracker/";
                            loader.apiKey = sdkApiKey;
                            loader.assetFileName = "zeelo_assettring_" + sdkApiKey + ".json";
                            loader.projectFileName = "zeelo_project_" + sdkApiKey + ".json";
                            String versionUrl = loader.baseUrl + "api/tracker-api/json/version?apiKey=" + loader.apiKey;
                            OkHttpClient versionClient = new OkHttpClient.Builder()
                                    .connectTimeout(60, TimeUnit.SECONDS)
                                    .readTimeout(60, TimeUnit.SECONDS)
                                    .writeTimeout(60, TimeUnit.SECONDS)
                                    .retryOnConnectionFailure(true)
                                    .build();
                            // The version request is a POST with an empty JSON body; the key
                            // travels only in the query string.
                            RequestBody versionBody = RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    ""
                            );
                            // AssetConfigCallback handles the reply with the configured loader;
                            // nothing in this class waits for it.
                            versionClient.newCall(new Request.Builder().post(versionBody).url(versionUrl).build())
                                    .enqueue(new AssetConfigCallback(loader));
                        }
                    } else {
                        LicenseListener listener = LicenseChecker.this.listener;
                        if (listener != null)
                            ((ZeeloLanviMexSDK.ConfigHolder.LicenseCallback) listener).onLicenseChecked(false);
                    }
                } else {
                    // A non-2xx reply is treated like a failed check.
                    LicenseListener listener = LicenseChecker.this.listener;
                    if (listener != null)
                        ((ZeeloLanviMexSDK.ConfigHolder.LicenseCallback) listener).onLicenseChecked(false);
                }
            }
        });
    }

    /**
     * Reads the package signature and builds the request on the calling thread, then enqueues it;
     * as in checkServiceLicense, the lock does not cover the reply.
     */
    public final synchronized void validateAppLicense() {
        String apiPath = "api/tracker-api/licenseApp/validation";

        String url = this.baseUrl + apiPath;

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        String bundleId = context.getApplicationContext().getPackageName();

        String signature = null;
        try {
            // Only the first signing certificate is fingerprinted.
            Signature[] signatures = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] cert = signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA256");
            byte[] publicKey = md.digest(cert);
            // Formats the digest as uppercase hex byte pairs joined by colons: byte -1 masks to
            // 255 and gives "FF", byte 10 gives "a", then "A", padded to "0A"; a 32-byte digest
            // yields 95 characters.
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the colon appended after the last byte.
            signature=result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> body = new HashMap<>();
        body.put("apiKey", apiKey);
        body.put("appId", bundleId);
        body.put("keyStore", signature);
        // type is the string "0"; every value is a String, which matches the HashMap<String,
        // String> type given to Gson.
        body.put("type", "0");
        String json = gson.toJson(body, new TypeToken<HashMap<String, String>>() {}.getType());
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json
        );
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures here report onSignatureChecked(false) and never reach the service
                // check.
                LicenseListener listener = LicenseChecker.this.listener;
                if (listener != null)
                    ((ZeeloLanviMexSDK.ConfigHolder.LicenseCallback) listener).onSignatureChecked(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Object obj = LicenseChecker.this.gson.fromJson(json, Object.class);
                    Map map = (Map) obj;
                    int errorCode = ((Double) map.get("errorCode")).intValue();
                    // A missing result counts as false; a present one must be a JSON boolean to
                    // pass the cast.
                    Boolean result = map.get("result") == null ? false : (boolean) ((Boolean) map.get("result"));

                    if (errorCode == 0 && result) {
                        LicenseListener listener = LicenseChecker.this.listener;
                        if (listener != null) {
                            ((ZeeloLanviMexSDK.ConfigHolder.LicenseCallback) listener).onSignatureChecked(true);
                            // The service check runs only when a listener is set, because this
                            // call sits inside the null test.
                            LicenseChecker.this.checkServiceLicense();
                        }
                    } else {
                        LicenseListener listener = LicenseChecker.this.listener;
                        if (listener != null)
                            ((ZeeloLanviMexSDK.ConfigHolder.LicenseCallback) listener).onSignatureChecked(false);
                    }
                } else {
                    LicenseListener listener = LicenseChecker.this.listener;
                    if (listener != null)
                        ((ZeeloLanviMexSDK.ConfigHolder.LicenseCallback) listener).onSignatureChecked(false);
                }
            }
        });
    }
}
