/*
 * Coroutine body for a failed payment operation. It closes the loading dialog, logs the captured
 * exception with its stack trace and shows a long toast with its message. create copies the
 * activity and exception into a new instance, and invoke runs the body once at once and returns
 * Unit.
 */
package app.admin;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.util.Log;
import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class PaymentErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {


    public final AdminActivity activity;

    public final Exception exception;

    public PaymentErrorCoroutine(Continuation continuation, AdminActivity activity, Exception exception) {
        super(2, continuation);
        this.exception = exception;
        this.activity = activity;
    }


    @Override

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        var exception = this.exception;
        return (Continuation) new PaymentErrorCoroutine(completion, this.activity, exception);
    }


    @Override
    public final Object invoke(Object scope, Object prueba) {


        // create returns a fresh instance bound to the given completion; that instance, not this
        // one, runs the body.
        Object created = (Object) create(scope, (Continuation) prueba);


        Unit unit = Unit.INSTANCE;

        PaymentErrorCoroutine paymentErrorCoroutine = (PaymentErrorCoroutine) created;
        paymentErrorCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;


        // If the coroutine was resumed with a failure, it is rethrown here, and nothing is logged
        // or shown.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();


        Throwable throwable = this.exception;

        // Passing the throwable sends the full stack trace to logcat under the ERROR_PAGO tag,
        // while the user sees only the message.
        Log.e("ERROR_PAGO", "Error al procesar: ", throwable);
        // The literal 1 passed as the duration is the value of Toast.LENGTH_LONG.
        Toast.makeText(this.activity, app.util.HashUtil.concat("Error: ",
                this.exception.getMessage()), 1).show();
        return Unit.INSTANCE;
    }
}
