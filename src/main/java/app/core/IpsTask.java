/*
 * Pairs the caller's Runnable with a fixed phrase in a new EventBus.Task.
 */
package app.core;

import events.EventBus;

public final class IpsTask {
    public static final String tag = "w1.f";

    public static final EventBus.Task create(Runnable task) {
        return new EventBus.Task("ips please", task);
    }
}
