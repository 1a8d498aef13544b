package tasks;

/**
 * A listener queued on a task, called once the task completes.
 */
interface QueuedListener<TResult> {
    /**
     * TaskImpl calls this once per queued listener, outside its lock.
     */
    void onComplete(Task<TResult> task);
}
