// Stand-in for OneSignal's "notification opened" result: the notification the user tapped.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
}
