package tasks;

/**
 * Called when a task is canceled.
 */
public interface c_2 {
    void a();
}
