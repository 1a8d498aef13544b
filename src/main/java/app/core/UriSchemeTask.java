/*
 * Keeps one static task, built at class load, whose runnable sets FeatureFlags.uriSchemeEnabled;
 * running it again leaves the flag true.
 */
package app.core;

import events.EventBus;

public final class UriSchemeTask {
    public static final String tag = "w1.b";
    public static final EventBus.Task task = new EventBus.Task("create uri scheme", new Runnable() {
        @Override
        public void run() {
            FeatureFlags.uriSchemeEnabled = true;
        }
    });
}
