package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CancelListener implements d0_2 {
    private final Object lock;
    private final Executor executor;
    @Nullable
    @GuardedBy("mLock")
    private c_2 listener;

    public CancelListener(@NonNull Executor executor, @NonNull c_2 listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    static c_2 getListener(CancelListener task) {
        return task.listener;
    }

    static Object getLock(CancelListener task) {
        return task.lock;
    }

    @Override
    public final void b(@NonNull Task task) {
        if (task.k()) {
            synchronized (lock) {
                if (listener == null)
                    return;
            }
            executor.execute(new CancelRunnable(this));
        }
    }
}
