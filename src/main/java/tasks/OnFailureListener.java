package tasks;

/**
 * Called when a task fails.
 */
public interface OnFailureListener {
    /**
     * Receives the exception the task was completed with.
     */
    void onFailure(Exception e);
}
