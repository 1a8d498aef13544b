package tasks;

/**
 * Thrown when the result of a failed task is asked for; the cause is the task's exception.
 */
public final class RuntimeExecutionException extends RuntimeException {
    /**
     * Unchecked, so getResult can throw it without a throws clause.
     */
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
