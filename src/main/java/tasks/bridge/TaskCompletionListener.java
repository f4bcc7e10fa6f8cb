package tasks.bridge;

import V4.n_2;

import com.bumptech.glide.g_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Resumes a waiting continuation when a Play Services Task finishes.
 */
public final class TaskCompletionListener implements OnCompleteListener {

    public final n_2 continuation;

    public TaskCompletionListener(n_2 cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }

    @Override
    public final void onComplete(Task task) {
        // The exception is checked first, so a failed task never reaches the cancel branch.
        Exception exception = task.getException();
        if (exception == null) {
            if (task.isCanceled()) {
                this.continuation.n(null);
                return;
            }
            // getResult is called only when there is no exception and no cancellation. In those
            // cases Task.getResult would throw.
            this.continuation.resumeWith(task.getResult());
            return;
        }
        n_2 cancellableContinuation = this.continuation;
        cancellableContinuation.resumeWith(g_2.h(exception));
    }
}
