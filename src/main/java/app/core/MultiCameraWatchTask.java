/*
 * Keeps one static task, built at class load, whose runnable turns on
 * FeatureFlags.multiWatchEnabled and leaves deviceWatchEnabled untouched.
 */
package app.core;

import events.EventBus;

public final class MultiCameraWatchTask {
    public static final String tag = "w1.h";
    public static final EventBus.Task task = new EventBus.Task( "multi camera watch please", new Runnable() {
        @Override
        public void run() {
            FeatureFlags.multiWatchEnabled = true;
        }
    });

}
