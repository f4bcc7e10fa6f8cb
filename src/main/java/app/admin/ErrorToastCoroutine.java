/*
 * Coroutine body for showing an error: it closes the loading dialog and shows a long toast made of
 * the text Error: and the captured exception's message. create copies the activity and exception
 * into a new instance, and invoke runs the body once at once.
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

public final class ErrorToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AdminActivity activity;

    public final Exception exception;

    public ErrorToastCoroutine(Continuation continuation, AdminActivity adminActivity, Exception exc) {
        super(2, continuation);
        this.activity = adminActivity;


        this.exception = exc;
    }

    @Override

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new ErrorToastCoroutine(completion, this.activity, this.exception);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        ErrorToastCoroutine coroutine = (ErrorToastCoroutine) (Object) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;


        // If the coroutine was resumed with a failure, it is rethrown here and no toast appears.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        // The exception must not be null. A null message still shows, as the text null, because
        // Java string concatenation converts it.
        String concat = "Error: " + this.exception.getMessage();
        Toast.makeText(activity, concat, Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
