/*
 * Waits for a task to finish and calls an OnCanceledListener only when that task ended canceled.
 * The callback is scheduled on the given executor as a CancelRunnable, which reads the listener
 * and lock through the static accessors.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CancelListener implements QueuedListener {
    private final Object lock;
    private final Executor executor;
    @Nullable
    @GuardedBy("mLock")
    private OnCanceledListener listener;

    public CancelListener(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Accessors for CancelRunnable, which holds only this object.
     */
    static OnCanceledListener getListener(CancelListener task) {
        return task.listener;
    }

    static Object getLock(CancelListener task) {
        return task.lock;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        if (task.isCanceled()) {
            synchronized (lock) {
                // A null listener skips scheduling; the runnable repeats the check under the same
                // lock when it runs.
                if (listener == null)
                    return;
            }
            executor.execute(new CancelRunnable(this));
        }
    }
}
