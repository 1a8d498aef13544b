/*
 * Calls an OnFailureListener on the given executor only when a task ends in failure. Successful
 * and canceled tasks are ignored, and the call itself runs as an ExceptionRunnable that checks the
 * listener again under the same lock.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class FailureListener implements QueuedListener {
    private final Object lock;
    private final Executor executor;
    @Nullable
    @GuardedBy("mLock")
    private OnFailureListener listener;

    public FailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    static OnFailureListener getListener(FailureListener listener) {
        return listener.listener;
    }

    static Object getLock(FailureListener listener) {
        return listener.lock;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // only tasks that neither succeeded nor were canceled
        if (task.isSuccessful() || task.isCanceled())
            return;
        // A null listener skips scheduling; the lock is released before the executor is called.
        synchronized (lock) {
            if (listener == null)
                return;
        }
        executor.execute(new ExceptionRunnable(this, task));
    }
}
