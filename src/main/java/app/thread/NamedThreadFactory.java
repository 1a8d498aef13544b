/*
 * Creates threads through the JDK default thread factory and gives every thread the single name
 * passed to the constructor.
 */
package app.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import util.Tasks;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    private final String threadName;

    public NamedThreadFactory(@NonNull String name) {
        Tasks.checkNotNull(name, "Name must not be null");
        threadName = name;
    }

    @NonNull
    @Override
    public final Thread newThread(@NonNull Runnable runnable) {
        // The task is wrapped in PriorityRunnable with argument 0, and setName then replaces the
        // default factory's generated name.
        Thread result = defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        result.setName(threadName);
        return result;
    }
}
