/*
 * Stand-in for the Salesforce Marketing Cloud SDK (a push and marketing service that is not served
 * here). It keeps the contact key, push switch and push token it is given and describes them in
 * its state; nothing is sent anywhere.
 */
package com.salesforce.marketingcloud;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingCloudSdk {
    private static final MarketingCloudSdk instance = new MarketingCloudSdk();

    private final RegistrationManager registrationManager = new RegistrationManager();
    private final PushMessageManager pushMessageManager = new PushMessageManager();

    public interface WhenReadyListener {
        void ready(MarketingCloudSdk sdk);
    }

    public static MarketingCloudSdk getInstance() {
        return instance;
    }

    /** The stand-in is always ready, so the listener is called at once. */
    public static void requestSdk(WhenReadyListener listener) {
        listener.ready(instance);
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }

    public JSONObject getSdkState() {
        try {
            JSONObject state = new JSONObject();
            state.put("contactKey", registrationManager.contactKey == null ? JSONObject.NULL : registrationManager.contactKey);
            state.put("pushEnabled", pushMessageManager.pushEnabled);
            state.put("pushToken", pushMessageManager.pushToken == null ? JSONObject.NULL : pushMessageManager.pushToken);
            return state;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class RegistrationManager {
        private volatile String contactKey;

        public Editor edit() {
            return new Editor();
        }

        /** Changes take effect at commit. */
        public class Editor {
            private String pendingContactKey;

            public Editor setContactKey(String contactKey) {
                pendingContactKey = contactKey;
                return this;
            }

            public boolean commit() {
                contactKey = pendingContactKey;
                return true;
            }
        }
    }

    public static class PushMessageManager {
        private volatile boolean pushEnabled;
        private volatile String pushToken;

        public void enablePush() {
            pushEnabled = true;
        }

        public void setPushToken(String token) {
            pushToken = token;
        }
    }
}
