package tasks;

/**
 * Called when a task completes.
 */
public interface TaskCallback<TResult> {
    void a(Task<TResult> task);
}
