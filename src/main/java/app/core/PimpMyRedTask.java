/*
 * Unlike the Runnable-based factories, wraps an EventBus.EventListener together with a fixed
 * phrase in a new task.
 */
package app.core;

import events.EventBus;

public final class PimpMyRedTask {
    public static final String tag = "w1.l";

    public static final EventBus.Task create(EventBus.EventListener task) {
        return new EventBus.Task("pimp my red", task);
    }
}
