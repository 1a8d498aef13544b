// Plain stand-in for Google's Firebase Cloud Messaging client (firebase-messaging), which can't be had here.
// Only the members the app calls: getInstance(), getToken().
// There is no Firebase service: the registration token is made up once per process and handed out
// through a tasks.Task that completes on the main thread, as the real client does.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import tasks.Task;
import tasks.TaskImpl;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Always succeeds here; the real getToken() task can fail without network.
     */
    public Task<String> getToken() {
        final TaskImpl<String> task = new TaskImpl<String>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.setResult(token());
            }
        });
        return task;
    }

    private synchronized String token() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
