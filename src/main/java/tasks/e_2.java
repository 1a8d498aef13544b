package tasks;

/**
 * Called when a task fails.
 */
public interface e_2 {
    void d(Exception e);
}
