/*
 * Holds one shared task, built at class load, whose runnable switches on
 * FeatureFlags.throughputEnabled; running it again leaves the flag true.
 */
package app.core;

import events.EventBus;

public final class FlagTask {

    public static final String tag = "w1.n";

    /* Unlabeled task that sets FeatureFlags.throughputEnabled. */
    public static final EventBus.Task task = new EventBus.Task(new Runnable() {
        public void run() {
            FeatureFlags.throughputEnabled = true;
        }
    });
}
