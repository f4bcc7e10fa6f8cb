/*
 * Resumes a suspended coroutine when a Play services Task completes. A failure resumes it with the
 * exception, a cancelled task cancels it, and a success resumes it with the task's result.
 */
package tasks.bridge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlinx.coroutines.CancellableContinuation;

public final class TaskCompletionListener implements OnCompleteListener {

    public final CancellableContinuation continuation;

    public TaskCompletionListener(CancellableContinuation cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }

    @Override
    public final void onComplete(Task task) {
        Exception exception = task.getException();
        if (exception == null) {
            // Cancellation is checked only when there is no exception, so a failed task always
            // resumes with its failure rather than cancelling.
            if (task.isCanceled()) {
                this.continuation.cancel(null);
                return;
            }
            this.continuation.resumeWith(task.getResult());
            return;
        }
        CancellableContinuation cancellableContinuation = this.continuation;
        cancellableContinuation.resumeWith(kotlin.ResultKt.createFailure(exception));
    }
}
