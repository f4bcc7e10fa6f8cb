/*
 * Coroutine body for a failed restart. It closes the loading dialog and shows a short toast that
 * joins a fixed prefix and the captured exception's message through HashUtil.concat. create copies
 * the activity and exception into each new instance, and invoke builds one and runs the body once,
 * returning Unit.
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

public final class RestartErrorToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AdminActivity activity;

    public final Exception exception;

    public RestartErrorToastCoroutine(Continuation continuation, AdminActivity adminActivity, Exception exc) {
        super(2, continuation);
        this.activity = adminActivity;


        this.exception = exc;
    }

    @Override

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new RestartErrorToastCoroutine(completion, this.activity, this.exception);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        RestartErrorToastCoroutine coroutine = (RestartErrorToastCoroutine) (Object) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;


        // If the coroutine was resumed with a failure, it is rethrown here and the remaining steps
        // are skipped.
        ResultKt.throwOnFailure(result);


        LoadingDialog.dismiss();

        // The exception field must not be null, or getMessage throws before the text is built.
        String concat = app.util.HashUtil.concat("Error al reiniciar: ", this.exception.getMessage());

        Toast.makeText(activity, concat, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
