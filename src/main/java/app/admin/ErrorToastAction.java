/*
 * Coroutine body for a failed admin operation: it closes the loading dialog and shows a long toast
 * on the admin activity reading Error: followed by the exception message. invoke copies the
 * activity and exception into a fresh instance through create and runs it straight away with Unit.
 */
package app.admin;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class ErrorToastAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AdminActivity activity;

    public final Exception error;

    public ErrorToastAction(Continuation completion, AdminActivity adminActivity, Exception error) {
        super(2, completion);
        this.activity = adminActivity;
        this.error = error;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new ErrorToastAction(completion, this.activity, this.error);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ErrorToastAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so neither the dialog nor the toast is touched
        // in that case.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        // A null message produces Error: null.
        String message = "Error: " + this.error.getMessage();
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
