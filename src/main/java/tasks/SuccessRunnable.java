/*
 * Calls the parent SuccessListener's OnSuccessListener with the task's result under the parent's
 * lock, and skips the call if the listener is null.
 */
package tasks;

final class SuccessRunnable implements Runnable {
    final Task task;
    final SuccessListener parent;

    SuccessRunnable(SuccessListener listener, Task task) {
        this.parent = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (parent.getLock(parent)) {
            if (parent.getListener(parent) != null)
                parent.getListener(parent).onSuccess(task.getResult());
        }
    }
}
