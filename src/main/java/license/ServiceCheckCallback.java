/*
 * Handles the service-check reply. When errorCode is 0 and the entry for the validator's service
 * code is validated, it sets both pass flags and fills the shared MapConfigManager with the
 * domain, API key, decrypt code and preview id. It then posts the map version request, which
 * MapJsonCallback answers. Every other outcome, network failure included, sets the license flag
 * false and clears the focus POI. As in LicenseValidator, these changes and the follow-up request
 * happen only while the validator's listener is non-null.
 */
package license;

import android.app.Application;
import android.content.Context;

import com.zenmeria.zeelosdk.lite.mapui.Configure;
import com.zenmeria.zeelosdk.lite.mapui.ZeeloMapSDK;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import config.MapConfigManager;
import config.MapJsonCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ServiceCheckCallback implements Callback {
  public final LicenseValidator validator;

  public ServiceCheckCallback(LicenseValidator validator) {
    this.validator = validator;
  }

  @Override
  public final void onFailure(Call call, IOException e) {
    if (validator.listener != null) {
      ZeeloMapSDK.isLicensePass = false;
      ZeeloMapSDK.focusPoi = null;
    }
  }

  @Override
  public final void onResponse(Call call, Response response) throws IOException {
    if (response.isSuccessful()) {
      String result = response.body().string();
      // Untyped parse: objects become LinkedTreeMap, arrays ArrayList and numbers Double, which
      // the casts below rely on.
      Map<String, Object> map = (Map<String, Object>) validator.gson.fromJson(result, Object.class);
      int errorCode = ((Double) map.get("errorCode")).intValue();
      // A missing result leaves arrayList null, so validated stays false.
      ArrayList<Object> arrayList = (ArrayList<Object>) (map.get("result") == null ? null : map.get("result"));
      boolean validated = false;
      if (arrayList != null && !arrayList.isEmpty()) {
        // The last entry for this service code decides
        for (Object obj : arrayList) {
          LinkedTreeMap linkedTreeMap = (LinkedTreeMap) obj;
          String serviceCode = (String) linkedTreeMap.get("serviceCode");
          if (validator.serviceCode.equals(serviceCode)) {
            // A missing validated field counts as false; e.g. entries for 1.1 with true and then
            // false end false.
            validated = linkedTreeMap.get("validated") != null && (Boolean) linkedTreeMap.get("validated");
          }
        }
      }
      if (errorCode == 0 && validated) {
        if (validator.listener != null) {
          ZeeloMapSDK.isLicensePass = true;
          ZeeloMapSDK.focusPoi = null;
          ZeeloMapSDK.isLicensePass = true;
          ZeeloMapSDK.isSignaturePass = true;
          Application application = ZeeloMapSDK.application;
          // Created on the first pass and reused afterwards, so a later pass overwrites its
          // settings in place.
          if (MapConfigManager.instance == null) {
            MapConfigManager.instance = new MapConfigManager();
          }
          MapConfigManager manager = MapConfigManager.instance;
          manager.appContext = application;
          String domain = Configure.getDOMAIN();
          String apiKey = Configure.getApiKey();
          String decryptCode = Configure.getDecryptCode();
          String previewId = ZeeloMapSDK.getPreViewId(ZeeloMapSDK.application);
          manager.baseUrl = domain;
          manager.apiKey = apiKey;
          manager.decryptCode = decryptCode;
          manager.previewId = previewId;
          Context context = manager.appContext;
          // Without an API key or domain the map chain stops here, while the pass flags stay set.
          if (apiKey != null && domain != null) {
            String versionUrl = manager.baseUrl + "api/zeelo-api/json/version?apiKey=" + manager.apiKey;
            String managerPreviewId = manager.previewId;
            // A blank preview id is left off; e.g. key K and preview P give
            // "...json/version?apiKey=K&previewId=P".
            String url = managerPreviewId != null && !managerPreviewId.trim().isEmpty()
                ? versionUrl + "&previewId=" + manager.previewId : versionUrl;
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
            // Sent as a POST with an empty JSON body; the parameters travel in the query string.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
            okHttpClient.newCall(new Request.Builder()
                .post(requestBody)
                .url(url)
                .build()).enqueue(new MapJsonCallback(manager, context));
          }
          if (ZeeloMapSDK.focusPoi != null) {
            ZeeloMapSDK.focusPoi = null;
            ZeeloMapSDK.focusPoiOnMap(Integer.valueOf(ZeeloMapSDK.focusPoi));
          }
        }
      } else {
        if (validator.listener != null) {
          ZeeloMapSDK.isLicensePass = false;
          ZeeloMapSDK.focusPoi = null;
        }
      }
    } else {
      if (validator.listener != null) {
        ZeeloMapSDK.isLicensePass = false;
        ZeeloMapSDK.focusPoi = null;
      }
    }
  }
}
