/*
 * Calls the parent FailureListener's OnFailureListener with the task's exception under the
 * parent's lock, and skips the call if the listener is null.
 */
package tasks;

final class ExceptionRunnable implements Runnable {
    final Task task;
    final FailureListener parent;

    ExceptionRunnable(FailureListener listener, Task task) {
        this.parent = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (parent.getLock(parent)) {
            if (parent.getListener(parent) != null)
                parent.getListener(parent).onFailure(util.Tasks.checkNotNull(task.getException()));
        }
    }
}
