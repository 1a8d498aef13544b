/*
 * Serves on both sides of a chained continuation. As a QueuedListener on the source task,
 * onComplete schedules a ContinuationChain on the executor. As success, failure and cancel
 * listener on the task the continuation returns, it copies that outcome into the completion task.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class ContinuationTaskImpl<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, QueuedListener {
    private final Executor executor;
    private final Continuation continuation;
    private final TaskImpl completion;

    public ContinuationTaskImpl(@NonNull Executor executor, @NonNull Continuation continuation, @NonNull TaskImpl completion) {
        this.executor = executor;
        this.continuation = continuation;
        this.completion = completion;
    }

    static Continuation getContinuation(ContinuationTaskImpl parent) {
        return parent.continuation;
    }

    static TaskImpl getCompletion(ContinuationTaskImpl parent) {
        return parent.completion;
    }

    @Override
    public final void onCanceled() {
        // Uses the try form for cancellation, while success and failure use setResult and
        // setException.
        completion.trySetCanceled();
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // The continuation runs on the executor, not on the thread that completed the task.
        executor.execute(new ContinuationChain(this, task));
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        completion.setResult(result);
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        completion.setException(e);
    }
}
