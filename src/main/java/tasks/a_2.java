package tasks;

/**
 * A continuation: runs on the result of a completed task.
 */
public interface a_2<TResult, TContinuationResult> {
    TContinuationResult a(Task<TResult> task) throws Exception;
}
