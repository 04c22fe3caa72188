/*
 * Handles the reply to the service license check sent by LicenseValidator and reports the result
 * to the validator's listener. The JSON body is parsed into untyped maps and the result entry
 * whose serviceCode matches the validator's code is found. Only a zero errorCode together with a
 * true validated flag leads to onLicenseValidation(true) followed by onPassValidation. Any other
 * reply, HTTP error or network failure gives onLicenseValidation(false).
 */
package app.license;

import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class LicenseResponseCallback implements Callback {
    public final LicenseValidator validator;

    public LicenseResponseCallback(LicenseValidator validator) {
        this.validator = validator;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String json;
        if (response.isSuccessful()) {
            json = response.body().string();
            // Parsing into Object.class makes Gson build maps and lists with every number as a
            // Double, which is why errorCode is cast to Double before intValue().
            Map map = (Map) validator.gson.fromJson(json, Object.class);
            int errCode = ((Double) map.get("errorCode")).intValue();
            ArrayList list = map.get("result") == null ? null : (ArrayList) map.get("result");
            boolean validated = false;
            // Looks up whether this SDK's service code is reported as validated
            if (list != null && !list.isEmpty())
            {
                Iterator it = list.iterator();
                while(it.hasNext()) {
                    LinkedTreeMap item = (LinkedTreeMap) it.next();
                    String serviceCode = (String) item.get("serviceCode");
                    // The loop does not stop at a match, so if several entries share the service
                    // code the last one decides; a match without a validated key sets the flag
                    // back to false.
                    if (validator.serviceCode.equals(serviceCode))
                    {
                        if (item.get("validated") == null) {
                            validated = false;
                            continue;
                        }
                        validated = (Boolean) item.get("validated");
                    }
                }
            }
            if (errCode ==0 && validated)
            {
                if (validator.listener != null)
                {
                    validator.listener.onLicenseValidation(true);
                    validator.listener.onPassValidation();
                }
            }
            else
            {
                if (validator.listener != null)
                    validator.listener.onLicenseValidation(false);
            }
        } else {
            if (validator.listener != null)
                validator.listener.onLicenseValidation(false);
        }
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        if (validator.listener != null)
            validator.listener.onLicenseValidation(false);
    }
}
