/*
 * Calls the parent CancelListener's OnCanceledListener under its lock, or does nothing when the
 * listener is null.
 */
package tasks;

final class CancelRunnable implements Runnable {
    final CancelListener task;

    CancelRunnable(CancelListener listener) {
        this.task = listener;
    }

    @Override
    public final void run() {
        synchronized (task.getLock(task)) {
            if (task.getListener(task) != null)
                task.getListener(task).onCanceled();
        }
    }
}
