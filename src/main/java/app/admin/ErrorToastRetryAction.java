/*
 * Coroutine body with the same steps as ErrorToastAction: it closes the loading dialog, then shows
 * a long toast on the admin activity with Error: and the exception message. Each invoke builds a
 * new instance via create holding the same activity and exception, and runs it immediately with
 * Unit.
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

public final class ErrorToastRetryAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AdminActivity activity;

    public final Exception error;

    public ErrorToastRetryAction(Continuation completion, AdminActivity adminActivity, Exception error) {
        super(2, completion);
        this.activity = adminActivity;
        this.error = error;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new ErrorToastRetryAction(completion, this.activity, this.error);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ErrorToastRetryAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the dialog is closed, leaving it on screen.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        // An exception without a message yields the text Error: null.
        String message = "Error: " + this.error.getMessage();
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
