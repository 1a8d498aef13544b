/*
 * Runs a continuation that returns another Task, then ties the parent's completion to that task.
 * The parent registers itself as success, failure and cancel listener on the returned task.
 * Exceptions thrown by the continuation, and a null returned task, fail the completion at once.
 */
package tasks;

final class ContinuationChain implements Runnable {
    final Task task;
    final ContinuationTaskImpl parent;

    ContinuationChain(ContinuationTaskImpl chained, Task task) {
        this.parent = chained;
        this.task = task;
    }

    @Override
    public final void run() {
        Task chainedTask;
        try {
            // There is no isCanceled check, unlike CallContinuation, so the continuation runs even
            // for a canceled source task.
            chainedTask = (Task) parent.getContinuation(parent).then(task);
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
        if (chainedTask == null) {
            // Goes through the parent's onFailure, which sets the exception on the completion.
            parent.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // forward the outcome of the returned task to this one
        chainedTask.addOnSuccessListener(TaskExecutors.IMMEDIATE, parent);
        chainedTask.addOnFailureListener(TaskExecutors.IMMEDIATE, parent);
        chainedTask.addOnCanceledListener(TaskExecutors.IMMEDIATE, parent);
    }
}
