/*
 * Coroutine body for a failed data load. It closes the loading dialog and shows a short toast that
 * joins a fixed prefix to the captured exception's message through HashUtil.concat. create carries
 * the activity and exception into each new instance, and invoke runs the body once, returning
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

public final class LoadErrorToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AdminActivity activity;

    public final Exception exception;

    public LoadErrorToastCoroutine(Continuation continuation, AdminActivity adminActivity, Exception exc) {
        super(2, continuation);
        this.activity = adminActivity;


        this.exception = exc;
    }

    @Override

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new LoadErrorToastCoroutine(completion, this.activity, this.exception);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        LoadErrorToastCoroutine coroutine = (LoadErrorToastCoroutine) (Object) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;


        // If the coroutine was resumed with a failure, it is rethrown here, so neither the dialog
        // dismissal nor the toast takes place.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        // The exception field must not be null, or getMessage throws before the toast is built.
        String concat = app.util.HashUtil.concat("Error cargando datos: ", this.exception.getMessage());
        Toast.makeText(activity, concat, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
