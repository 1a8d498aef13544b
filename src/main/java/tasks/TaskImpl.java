/*
 * Holds one outcome, set once by the producer: a result, an exception or a cancellation. It also
 * keeps a FIFO queue of listener wrappers. Completing the task and adding a listener both end in
 * flush, which polls wrappers one at a time under the lock and calls each outside it, so each
 * wrapper is called once, whichever thread completes the task or adds the listener. A listener
 * added after completion is therefore called at once from add.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The task that the producer of a result completes with setResult, setException or trySetCanceled.
 */
public final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final Queue<QueuedListener<TResult>> listeners = new ArrayDeque<QueuedListener<TResult>>();
    private boolean complete;
    /**
     * Volatile so that isCanceled can read it without taking the lock.
     */
    private volatile boolean canceled;
    private TResult result;
    private Exception exception;

    public TaskImpl() {
    }

    @Override
    public final Task<TResult> addOnCanceledListener(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        add(new CancelListener(executor, listener));
        return this;
    }

    @Override
    public final Task<TResult> addOnCompleteListener(@NonNull TaskCallback<TResult> listener) {
        // Complete listeners take no executor; they always run through the main thread executor.
        add(new CompleteListener(TaskExecutors.MAIN_THREAD, listener));
        return this;
    }

    @Override
    public final Task<TResult> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        add(new FailureListener(executor, listener));
        return this;
    }

    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener) {
        add(new SuccessListener<TResult>(executor, listener));
        return this;
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized (lock) {
            // Checked in this order: an incomplete task throws IllegalStateException, a canceled
            // one throws CancellationException, and a failed one throws RuntimeExecutionException
            // wrapping the exception. A task completed with setResult(null) returns null.
            if (!complete)
                throw new IllegalStateException("Task is not yet complete");
            if (canceled)
                throw new CancellationException("Task is already canceled.");
            if (exception != null)
                throw new RuntimeExecutionException(exception);
            return result;
        }
    }

    @Override
    public final boolean isCanceled() {
        return canceled;
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    /** Completes the task with a failure. */
    public final void setException(@NonNull Exception e) {
        synchronized (lock) {
            // Any earlier completion, including a cancel, makes a second setException or setResult
            // throw instead of replacing the outcome.
            if (complete)
                throw new IllegalStateException("Task is already complete");
            complete = true;
            exception = e;
        }
        flush();
    }

    /** Completes the task with a result. */
    public final void setResult(TResult result) {
        synchronized (lock) {
            if (complete)
                throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
        }
        flush();
    }

    /** Cancels the task unless it is already complete. */
    public final boolean trySetCanceled() {
        synchronized (lock) {
            // Returns false rather than throwing when the task is already complete.
            if (complete)
                return false;
            complete = true;
            canceled = true;
        }
        flush();
        return true;
    }

    @SuppressWarnings("unchecked")
    private void add(QueuedListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
        // Checked after queuing: if completion happens in between, the completing thread's flush
        // polls this listener instead.
        synchronized (lock) {
            if (!complete)
                return;
        }
        flush();
    }

    private void flush() {
        while (true) {
            QueuedListener<TResult> listener;
            synchronized (lock) {
                if (!complete)
                    return;
                listener = listeners.poll();
            }
            if (listener == null)
                return;
            // Called outside the lock, so a listener that blocks or calls back into the task does
            // not hold the lock against other threads.
            listener.onComplete(this);
        }
    }
}
