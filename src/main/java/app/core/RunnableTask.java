/*
 * Wraps the given Runnable in a new EventBus.Task with no phrase attached.
 */
package app.core;

import events.EventBus;

public final class RunnableTask {
    public static final String tag = "w1.d";

    public static final EventBus.Task create(Runnable task) {
        return new EventBus.Task(task);
    }
}
