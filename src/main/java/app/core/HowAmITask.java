/*
 * Pairs the caller's Runnable with a fixed phrase in a new EventBus.Task.
 */
package app.core;

import events.EventBus;

public final class HowAmITask {
    public static final String tag = "w1.k";

    public static final EventBus.Task create(Runnable task) {
        return new EventBus.Task("how am i", task);
    }
}
