/*
 * Calls a TaskCallback on the given executor whenever a task finishes, whatever the outcome. The
 * callback is scheduled as a CompleteRunnable, which checks the listener again under the same
 * lock.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CompleteListener implements QueuedListener {
    private final Object lock;
    private final Executor executor;
    @Nullable
    @GuardedBy("mLock")
    private TaskCallback listener;

    public CompleteListener(@NonNull Executor executor, @NonNull TaskCallback listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    static TaskCallback getListener(CompleteListener listener) {
        return listener.listener;
    }

    static Object getLock(CompleteListener listener) {
        return listener.lock;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        synchronized (lock) {
            if (listener == null)
                return;
        }
        // The executor is not called while the lock is held, so an executor that runs inline takes
        // the lock again in CompleteRunnable without nesting.
        executor.execute(new CompleteRunnable(this, task));
    }
}
