package tasks;

final class ExceptionRunnable implements Runnable {
    final i_2 task;
    final FailureListener parent;

    ExceptionRunnable(FailureListener listener, i_2 task) {
        this.parent = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (parent.getLock(parent)) {
            if (parent.getListener(parent) != null)
                parent.getListener(parent).d(x.f_2.h(task.h()));
        }
    }
}
