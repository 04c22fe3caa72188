/*
 * Checks the app's license with two chained POST requests. checkLicense sends the API key, package
 * name and signing-certificate fingerprint. On success it sets the SDK's signature flag and calls
 * checkService, which asks whether service code 1.1 is enabled and leaves the reply to
 * ServiceCheckCallback. Each outcome writes the SDK's static flags and clears its focus POI, but
 * only while listener is non-null; with no listener the flags are left alone and checkService is
 * never reached.
 */
package license;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zenmeria.zeelosdk.lite.mapui.Configure;
import com.zenmeria.zeelosdk.lite.mapui.ZeeloMapSDK;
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
  public final Context context;

  /**
   * Set from Configure at construction; both endpoint paths are appended to it directly.
   */
  public String baseUrl = "";

  public String apiKey = "";

  public LoggerDelegate listener;

  public final Gson gson = new Gson();

  /**
   * Sent by checkService and matched against each entry of the reply in ServiceCheckCallback.
   */
  public final String serviceCode = "1.1";

  public LicenseValidator(final Context context, final String apiKey) {
    this.context = context;
    baseUrl = Configure.getDOMAIN();
    this.apiKey = apiKey;
  }

  /**
   * Returns as soon as the request is queued; the flags change later on an OkHttp thread, so
   * callers can't read the outcome on return.
   */
  public synchronized void checkLicense() {
    String url = baseUrl + "api/zeelo-api/licenseApp/validation";

    OkHttpClient okHttpClient = new OkHttpClient.Builder()
        .connectTimeout(60L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(60L, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build();

    String appId = context.getApplicationContext().getPackageName();
    String keyStore = null;
    try {
      // SHA-256 fingerprint of the signing certificate, colon separated
      Signature sign = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
      byte[] shaBytes = MessageDigest.getInstance("SHA256").digest(sign.toByteArray());
      StringBuilder hexString = new StringBuilder();
      // Each byte becomes two upper-case hex digits and a colon, e.g. 0x0A gives "0A:"; the last
      // colon is then cut, leaving 32 pairs.
      for (int i = 0; i < shaBytes.length; i++) {
        String sub = Integer.toHexString(0xFF & shaBytes[i]).toUpperCase(Locale.US);
        if (sub.length() == 1) hexString.append("0");
        hexString.append(sub).append(":");
      }
      String xx = hexString.toString();
      // If any step above throws, keyStore stays null.
      keyStore = xx.substring(0, xx.length() - 1);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    HashMap<String, String> paramsMap = new HashMap<>();
    paramsMap.put("apiKey", apiKey);
    paramsMap.put("appId", appId);
    paramsMap.put("keyStore", keyStore);
    paramsMap.put("type", "0");
    // Written as a flat JSON object of strings.
    String json = gson.toJson(paramsMap, new StringMapType().getType());

    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    okHttpClient.newCall(new Request.Builder()
        .post(requestBody)
        .url(url)
        .build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // A network failure counts as a failed signature check.
        if (listener != null) {
          ZeeloMapSDK.isSignaturePass = false;
          ZeeloMapSDK.focusPoi = null;
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
          String result = response.body().string();
          Map<String, Object> map = (Map<String, Object>) gson.fromJson(result, Object.class);
          // errorCode arrives as a Double from the untyped parse.
          int errorCode = ((Double) map.get("errorCode")).intValue();
          // A missing result counts as false; a non-boolean value throws ClassCastException.
          boolean resultV = (boolean) (map.get("result")==null?false:map.get("result"));
          if (errorCode == 0 && resultV) {
            if (listener != null) {
              ZeeloMapSDK.isSignaturePass = true;
              ZeeloMapSDK.focusPoi = null;
              // Only this branch continues the chain to the service check.
              checkService();
            }
          } else {
            if (listener != null) {
              ZeeloMapSDK.isSignaturePass = false;
              ZeeloMapSDK.focusPoi = null;
            }
          }
        } else {
          if (listener != null) {
            ZeeloMapSDK.isSignaturePass = false;
            ZeeloMapSDK.focusPoi = null;
          }
        }
      }
    });
  }

  /**
   * e.g. the body is {"apiKey":"K","serviceCode":["1.1"]}, with key order left to HashMap.
   */
  private synchronized void checkService() {
    String url = this.baseUrl + "api/zeelo-api/license/check/service";

    OkHttpClient okHttpClient = new OkHttpClient.Builder()
        .connectTimeout(60L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(60L, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build();

    HashMap<String, Object> paramsMap = new HashMap<>();
    String[] code = new String[1];
    code[0] = serviceCode;
    paramsMap.put("apiKey", apiKey);
    paramsMap.put("serviceCode", code);
    String json = gson.toJson(paramsMap, new ObjectMapType().getType());
    
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    okHttpClient.newCall(new Request.Builder()
        .post(requestBody)
        .url(url)
        .build()).enqueue(new ServiceCheckCallback(this));
  }
}
