package tasks;

/**
 * Called when a task completes.
 */
public interface TaskCallback<TResult> {
    /**
     * TaskImpl queues this with the main-thread executor.
     */
    void onComplete(Task<TResult> task);
}
