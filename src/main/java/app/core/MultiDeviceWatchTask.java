/*
 * Keeps one static task whose runnable switches FeatureFlags from single-device to multi watch by
 * setting multiWatchEnabled and clearing deviceWatchEnabled, which otherwise starts true.
 */
package app.core;

import events.EventBus;

public final class MultiDeviceWatchTask {

    public static final String tag = "w1.j";

    public static final EventBus.Task task = new EventBus.Task("multi device watch please", new Runnable() {
        @Override
        public void run(){
            FeatureFlags.multiWatchEnabled = true;
            FeatureFlags.deviceWatchEnabled = false;
        }
    });

}
