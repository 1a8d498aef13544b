/*
 * Runs a plain continuation against a task that has completed, and settles the listener's
 * completion task with the outcome. A canceled source cancels the completion without running the
 * continuation. An exception thrown by the continuation becomes the completion's exception, and
 * any other result is set as its result.
 */
package tasks;

final class CallContinuation implements Runnable {
    final Task task;
    final ContinuationListener parent;

    CallContinuation(ContinuationListener listener, Task task) {
        this.parent = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.isCanceled()) {
            parent.getCompletion(parent).trySetCanceled();
            return;
        }
        Object result = null;
        try {
            // The continuation also runs for a failed source task; reading the task's result or
            // exception is left to it.
            result = parent.getContinuation(parent).then(task);
        } catch (RuntimeExecutionException e) {
            // report the wrapped cause where there is one
            if (e.getCause() instanceof Exception)
                parent.getCompletion(parent).setException((Exception) e.getCause());
            else
                parent.getCompletion(parent).setException(e);
            return;
        } catch (Exception e) {
            parent.getCompletion(parent).setException(e);
            return;
        }
        // A null result is set as is; unlike ContinuationChain, null is not treated as a failure
        // here.
        parent.getCompletion(parent).setResult(result);
    }
}
