package tasks;

import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation: listeners are told when it completes.
 */
public abstract class Task<TResult> {

    /** Adds a listener called if the task is canceled. */
    public abstract Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener);

    /** Adds a listener called on the main thread when the task completes. */
    public abstract Task<TResult> addOnCompleteListener(TaskCallback<TResult> listener);

    /** Adds a listener called if the task fails. */
    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    /** Adds a listener called if the task succeeds. */
    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

    /** The exception that made the task fail, or null. */
    public abstract Exception getException();

    /** The result of a successful task. */
    public abstract TResult getResult();

    /** Whether the task was canceled. */
    public abstract boolean isCanceled();

    /** Whether the task completed successfully. */
    public abstract boolean isSuccessful();
}
