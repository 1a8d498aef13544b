/*
 * Keeps one static task, built when the class loads, whose runnable sets
 * FeatureFlags.multiChannelSearchEnabled to true on every run.
 */
package app.core;

import events.EventBus;

public final class MultiChannelSearchTask {
    public static final String tag = "w1.i";
    public static final EventBus.Task task = new EventBus.Task("multi channel search please", new Runnable() {
        @Override
        public void run() {
            FeatureFlags.multiChannelSearchEnabled = true;
        }
    });

}
