/*
 * Checks this app's license with a remote service in two chained asynchronous POST requests and
 * reports each stage to a LicenseValidationListener. validateLicense sends the API key, package
 * name and signing-certificate fingerprint. A successful reply with errorCode 0 and result true
 * triggers onSignatureValidation(true) and then a second request for serviceCode, whose reply
 * LicenseResponseCallback handles. Any other reply, or a network failure, ends the chain with
 * onSignatureValidation(false). The listener is read only when replies arrive; while it is null
 * nothing is reported and the second request is not sent.
 */
package app.license;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenmeria.zeelosdk.lite.mapui.Configure;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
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

public final class LicenseValidator {
    public LicenseValidationListener listener;
    public final String serviceCode = "1.1";
    public String baseUrl = "";
    public String apiKey = "";
    public final Context context;

    public final Gson gson = new Gson();

    /**
     * The base URL is joined directly with endpoint paths such as "api/zeelo-api/...", so any
     * separating slash has to come from Configure.getDOMAIN().
     */
    public LicenseValidator(Context context, String apiKey) {
        this.context = context;
        this.baseUrl = Configure.getDOMAIN();
        this.apiKey = apiKey;

    }

    public final synchronized void validateLicense() {
        String url = this.baseUrl + "api/zeelo-api/licenseApp/validation";
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        String packageName = this.context.getApplicationContext().getPackageName();
        String s = null;
        // SHA-256 fingerprint of the app's signing certificate as colon-separated upper-case hex
        try {
            byte[] digestOfPassword = MessageDigest.getInstance("SHA256")
                    .digest(context.getPackageManager().getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0-255 and padded to two upper-case hex digits followed by a
            // colon; bytes 0x0A and 0xFF build "0A:FF:", and the last colon is cut to give
            // "0A:FF".
            for (int i = 0; i < digestOfPassword.length; i++) {
                String sTemp = Integer.toHexString(0xFF & digestOfPassword[i]).toUpperCase(Locale.US);
                if (sTemp.length() == 1) {
                    sb.append("0");
                }
                sb.append(sTemp).append(":");
            }
            String sb2 = sb.toString();
            s = sb2.substring(0, sb2.length() - 1);
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        } catch (NoSuchAlgorithmException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }

        HashMap hashMap = new HashMap();
        hashMap.put("apiKey", this.apiKey);
        hashMap.put("appId", packageName);
        hashMap.put("keyStore", s);
        hashMap.put("type", "0");
        // The body is a flat JSON object of four string fields, serialized with the
        // HashMap<String, String> type.
        final String json = this.gson.toJson(hashMap, new StringMapTypeToken().getType());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // enqueue returns at once; both callbacks run later on an OkHttp worker thread, so
        // listener methods are not called on the thread that called validateLicense.
        httpClient.newCall(new Request.Builder().post(body).url(url).build()).enqueue(new Callback() {
            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Map map = (Map) LicenseValidator.this.gson.fromJson(response.body().string(), Object.class);
                    int errCode = ((Double) map.get("errorCode")).intValue();
                    // A missing result counts as false; errorCode is a Double because Gson parses
                    // untyped JSON numbers that way.
                    boolean result = map.get("result") == null ? false : (Boolean) map.get("result");
                    if (errCode == 0 && result) {
                        if (LicenseValidator.this.listener != null) {
                            LicenseValidator.this.listener.onSignatureValidation(true);
                            LicenseValidator validator = LicenseValidator.this;
                            // Signature accepted: check whether this SDK's service code is licensed
                            synchronized (validator) {
                                String serviceUrl = validator.baseUrl + "api/zeelo-api/license/check/service";
                                OkHttpClient serviceClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
                                HashMap serviceMap = new HashMap();
                                // serviceCode is sent as a one-element array, so the body holds
                                // apiKey and "serviceCode":["1.1"], which needs the
                                // HashMap<String, Object> token.
                                String[] strArr = new String[1];
                                strArr[0] = validator.serviceCode;
                                serviceMap.put("apiKey", validator.apiKey);
                                serviceMap.put("serviceCode", strArr);
                                String serviceJson = validator.gson.toJson(serviceMap, new UntypedMapTypeToken().getType());
                                RequestBody serviceBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), serviceJson);
                                serviceClient.newCall(new Request.Builder().post(serviceBody).url(serviceUrl).build()).enqueue(new LicenseResponseCallback(validator));
                            }
                        }
                    } else {
                        if (LicenseValidator.this.listener != null) {
                            LicenseValidator.this.listener.onSignatureValidation(false);
                        }
                    }
                } else {
                    if (LicenseValidator.this.listener != null) {
                        LicenseValidator.this.listener.onSignatureValidation(false);
                    }
                }
            }

            @Override
            public final void onFailure(Call call, IOException iOException) {
                if (LicenseValidator.this.listener != null) {
                    LicenseValidator.this.listener.onSignatureValidation(false);
                }
            }
        });
    }
}
