package tasks;

/**
 * A listener queued on a task, called once the task completes.
 */
interface d0_2<TResult> {
    void b(Task<TResult> task);
}
