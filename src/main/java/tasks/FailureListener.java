package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class FailureListener implements d0_2 {
    private final Object lock;
    private final Executor executor;
    @Nullable
    @GuardedBy("mLock")
    private e_2 listener;

    public FailureListener(@NonNull Executor executor, @NonNull e_2 listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    static e_2 getListener(FailureListener listener) {
        return listener.listener;
    }

    static Object getLock(FailureListener listener) {
        return listener.lock;
    }

    @Override
    public final void b(@NonNull Task task) {
        // only tasks that neither succeeded nor were canceled
        if (task.m() || task.k())
            return;
        synchronized (lock) {
            if (listener == null)
                return;
        }
        executor.execute(new ExceptionRunnable(this, task));
    }
}
