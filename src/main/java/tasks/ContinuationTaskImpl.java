package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class ContinuationTaskImpl<TResult, TContinuationResult> implements f_2<TContinuationResult>, e_2, c_2, d0_2 {
    private final Executor executor;
    private final a_2 continuation;
    private final h0_2 completion;

    public ContinuationTaskImpl(@NonNull Executor executor, @NonNull a_2 continuation, @NonNull h0_2 completion) {
        this.executor = executor;
        this.continuation = continuation;
        this.completion = completion;
    }

    static a_2 getContinuation(ContinuationTaskImpl parent) {
        return parent.continuation;
    }

    static h0_2 getCompletion(ContinuationTaskImpl parent) {
        return parent.completion;
    }

    @Override
    public final void a() {
        completion.q();
    }

    @Override
    public final void b(@NonNull Task task) {
        executor.execute(new ContinuationChain(this, task));
    }

    @Override
    public final void c(TContinuationResult result) {
        completion.p(result);
    }

    @Override
    public final void d(@NonNull Exception e) {
        completion.o(e);
    }
}
