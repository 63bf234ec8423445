// Stand-in for the OneSignal push service SDK. startInit(..).setNotificationOpenedHandler(..)
// .init() registers the app's handler; a push that the user opens is delivered to it through
// notificationOpened(additionalData) (no push network here: the caller plays the service's part).
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }

    /** Delivers an opened notification carrying additionalData to the registered handler. */
    public static boolean notificationOpened(JSONObject additionalData) {
        if (openedHandler == null) return false;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.additionalData = additionalData;
        openedHandler.notificationOpened(result);
        return true;
    }
}
