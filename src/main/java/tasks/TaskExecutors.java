package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors for task listeners.
 */
public final class TaskExecutors {
    /** Runs on the main thread. */
    public static final Executor MAIN_THREAD = new Executor() {
        // Posting means even a main-thread caller runs the command on a later loop turn.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /** Runs at once on the calling thread. */
    public static final Executor IMMEDIATE = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Runs on the caller's thread, inside flush.
            command.run();
        }
    };

    private TaskExecutors() {
    }
}
