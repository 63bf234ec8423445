// Stand-in for OneSignal's notification payload: the custom key/value data of a push.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
