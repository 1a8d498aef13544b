/*
 * Registers this device's push token with the management server for the configured OEM, deferring
 * the work until the application reports that it is initialized. The app-local PushManager
 * singleton supplies the config and token, and the library PushManager receives them: first the
 * server address and port, then the token with the device ID, key and package name.
 */
package com.zennenor.android.rasmobile.push;

import com.zennenor.android.rasmobile.MainApp;

import app.brilerel.PushManager;

public class PushTokenRegistrar {

    public static void register(final String deviceId, final String deviceKey) {
        // Config and token are read when the runnable runs, not when register is called, so a
        // deferred run sees the values present after initialization.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PushManager.getPush().setPushManageServer(
                        com.zennenor.android.rasmobile.push.PushManager.getInstance().getConfig().getServerAddress(),
                        com.zennenor.android.rasmobile.push.PushManager.getInstance().getConfig().getPort());
                PushManager.getPush().registerDeviceToken(
                        com.zennenor.android.rasmobile.push.PushManager.getInstance().getToken(),
                        deviceId,
                        deviceKey,
                        com.zennenor.android.rasmobile.push.PushManager.getInstance().getConfig().getPackageName());
            }
        };

        // wait on a background thread until the application has finished initializing
        if (!MainApp.isInitialized()) {
            new Thread() {
                @Override
                public void run() {
                    while (!MainApp.isInitialized()) {
                        try {
                            // Polls every 100 ms with no timeout; if initialization never
                            // completes, this thread never finishes.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged, and the loop keeps polling.
                            e.printStackTrace();
                        }
                    }

                    runnable.run();
                }
            }.start();
        } else {
            // Already initialized, so registration runs synchronously on the caller's thread.
            runnable.run();
        }
    }
}
