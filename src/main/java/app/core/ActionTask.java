/*
 * Wraps the caller's Runnable in a new EventBus.Task that has no phrase attached.
 */
package app.core;

import events.EventBus;

public final class ActionTask {
    public static final String tag = "w1.m";

    public static final EventBus.Task create(Runnable task) {
        return new EventBus.Task(task);
    }
}
