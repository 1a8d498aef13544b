/*
 * Queued on a task and called when the task completes. Only a successful task makes it hand a
 * SuccessRunnable to its executor, which decides the thread, and a null listener checked under the
 * lock skips that.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Queued success listener: calls its listener on its executor when the task succeeds.
 */
final class SuccessListener<TResult> implements QueuedListener<TResult> {
    private final Object lock;
    private final Executor executor;
    private OnSuccessListener<? super TResult> listener;

    public SuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Package-level static access to the listener and lock of a given instance.
     */
    static OnSuccessListener getListener(SuccessListener listener) {
        return listener.listener;
    }

    static Object getLock(SuccessListener listener) {
        return listener.lock;
    }

    @Override
    public final void onComplete(@NonNull Task<TResult> task) {
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null)
                    return;
            }
            // Scheduled outside the lock, so the lock is not held while the executor runs or
            // queues it.
            executor.execute(new SuccessRunnable(this, task));
        }
    }
}
