/*
 * Pairs the caller's Runnable with a fixed phrase in a new EventBus.Task.
 */
package app.core;

import events.EventBus;

public final class QueryTask {
    public static final String tag = "w1.c";

    public static final EventBus.Task create(Runnable task) {
        return new EventBus.Task("show me the query", task);
    }
}
