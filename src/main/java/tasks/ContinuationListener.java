package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class ContinuationListener implements d0_2 {
    private final Executor executor;
    private final a_2 continuation;
    private final h0_2 completion;

    public ContinuationListener(@NonNull Executor executor, @NonNull a_2 continuation, @NonNull h0_2 completion) {
        this.executor = executor;
        this.continuation = continuation;
        this.completion = completion;
    }

    static a_2 getContinuation(ContinuationListener parent) {
        return parent.continuation;
    }

    static h0_2 getCompletion(ContinuationListener parent) {
        return parent.completion;
    }

    @Override
    public final void b(@NonNull Task task) {
        executor.execute(new CallContinuation(this, task));
    }
}
