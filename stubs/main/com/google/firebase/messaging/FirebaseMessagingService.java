// Plain stand-in for Google's FirebaseMessagingService (firebase-messaging), which can't be had here.
// Only the members the app calls: the Service base and onMessageReceived(RemoteMessage).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when a message arrives. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
