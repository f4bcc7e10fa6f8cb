/*
 * Coroutine body run after deleting cards fails: it closes the loading dialog, logs the exception
 * under the DELETE_ERROR tag and shows an error confirm dialog on the admin activity with the
 * exception message appended. Each invoke builds a fresh copy through create, carrying the same
 * activity and exception, and runs it at once with Unit.
 */
package app.admin;

import android.util.Log;

import com.draridor.bingowin.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class DeleteErrorAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AdminActivity activity;

    public final Exception error;

    public DeleteErrorAction(Continuation completion, AdminActivity activity, Exception error) {
        super(2, completion);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new DeleteErrorAction(completion, this.activity, this.error);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DeleteErrorAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before any UI work.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        Exception exception = this.error;
        Log.e("DELETE_ERROR", "Error al liberar cartas", exception);
        // If the exception has no message, the text ends in the literal null.
        String message = "No se pudieron eliminar las cartas: " + exception.getMessage();
        this.activity.showConfirmDialog("ERROR", message, R.drawable.ic_roulette_nothing, R.color.status_error, false, null, null);
        return Unit.INSTANCE;
    }
}
