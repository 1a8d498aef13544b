package app.thread;

import android.os.Process;

final class PriorityRunnable implements Runnable {
    private final Runnable task;

    public PriorityRunnable(Runnable runnable, int i) {
        task = runnable;
    }

    @Override
    public final void run() {
        // Reset the worker thread to the default priority before running the task
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        task.run();
    }
}
