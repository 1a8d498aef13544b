package tasks;

/**
 * Called when a task succeeds.
 */
public interface f_2<TResult> {
    void c(TResult result);
}
