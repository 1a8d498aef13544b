// Plain stand-in for Google's RemoteMessage (firebase-messaging), which can't be had here.
// Only the members the app calls: getData(), and getNotificationBody() for getNotification().getBody().
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    /** A message as delivered: its data keys, plus the reserved "google."/"gcm." keys, "from" etc. */
    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getNotificationBody() {
        return bundle.getString("gcm.notification.body");
    }
}
