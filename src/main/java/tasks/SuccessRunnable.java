package tasks;

final class SuccessRunnable implements Runnable {
    final i_2 task;
    final a0_2 parent;

    SuccessRunnable(a0_2 listener, i_2 task) {
        this.parent = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (parent.c(parent)) {
            if (parent.a(parent) != null)
                parent.a(parent).c(task.i());
        }
    }
}
