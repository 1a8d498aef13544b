package tasks;

/**
 * Called when a task succeeds.
 */
public interface OnSuccessListener<TResult> {
    /**
     * The result may be null, since setResult accepts null.
     */
    void onSuccess(TResult result);
}
