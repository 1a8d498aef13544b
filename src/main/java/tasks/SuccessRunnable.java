package tasks;

final class SuccessRunnable implements Runnable {
    final Task task;
    final a0_2 parent;

    SuccessRunnable(a0_2 listener, Task task) {
        this.parent = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (parent.c(parent)) {
            if (parent.a(parent) != null)
                parent.a(parent).onSuccess(task.getResult());
        }
    }
}
