/*
 * On dialog dismissal, removes LoadingDialog's pending dismissTask from its handler; a null task
 * means there is nothing to remove.
 */
package app.admin;

import android.content.DialogInterface;

public final class DismissCleanupListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        app.dispatch2.DispatchRunnable dispatchRunnableVar = LoadingDialog.dismissTask;
        if (dispatchRunnableVar != null) {
            LoadingDialog.handler.removeCallbacks(dispatchRunnableVar);
        }
    }
}
