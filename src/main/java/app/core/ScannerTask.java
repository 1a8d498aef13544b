/*
 * Builds a new EventBus.Task on each call, pairing the caller's Runnable with a fixed phrase.
 */
package app.core;

import events.EventBus;

public final class ScannerTask {
    public static final String tag = "w1.g";

    public static final EventBus.Task create(Runnable task) {
        return new EventBus.Task("show me the scanner", task);
    }
}
