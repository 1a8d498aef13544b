package tasks;

/**
 * A continuation: runs on the result of a completed task.
 */
public interface Continuation<TResult, TContinuationResult> {
    /**
     * Gets the completed task and may throw any exception.
     */
    TContinuationResult then(Task<TResult> task) throws Exception;
}
