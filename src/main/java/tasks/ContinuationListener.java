/*
 * Hooks a plain continuation onto a task: when the task completes, a CallContinuation runs on the
 * executor and settles the completion task. The accessors let CallContinuation reach the
 * continuation and completion.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class ContinuationListener implements QueuedListener {
    private final Executor executor;
    private final Continuation continuation;
    private final TaskImpl completion;

    public ContinuationListener(@NonNull Executor executor, @NonNull Continuation continuation, @NonNull TaskImpl completion) {
        this.executor = executor;
        this.continuation = continuation;
        this.completion = completion;
    }

    static Continuation getContinuation(ContinuationListener parent) {
        return parent.continuation;
    }

    static TaskImpl getCompletion(ContinuationListener parent) {
        return parent.completion;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // Schedules on every completion, including failure and cancellation; CallContinuation
        // sorts out which case applies.
        executor.execute(new CallContinuation(this, task));
    }
}
