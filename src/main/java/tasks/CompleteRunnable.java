/*
 * Calls the parent CompleteListener's callback with the finished task under the parent's lock, and
 * skips the call if the listener is null.
 */
package tasks;

final class CompleteRunnable implements Runnable {
    final Task task;
    final CompleteListener parent;

    CompleteRunnable(CompleteListener listener, Task task) {
        this.parent = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (parent.getLock(parent)) {
            if (parent.getListener(parent) != null)
                parent.getListener(parent).onComplete(task);
        }
    }
}
