/*
 * Coroutine body run after sending a payment fails. It hides the points manager, turns the submit
 * button back on with its CONFIRMAR label, shows an error toast, and logs the exception's message.
 * Unlike the other error coroutines here, invoke returns the result of invokeSuspend, which is the
 * boxed return value of Log.e.
 */
package app.mycards;

import android.util.Log;
import android.widget.Button;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class PaymentSendFailureCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MyCardsActivity activity;
    public final Button button;
    public final Exception error;

    public PaymentSendFailureCoroutine(MyCardsActivity activity, Button button, Exception exc, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        // The button may be null. Both uses of it are null-checked, so the toast and log still
        // happen without one.
        this.button = button;
        this.error = exc;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PaymentSendFailureCoroutine(this.activity, this.button, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        PaymentSendFailureCoroutine paymentSendFailureCoroutine = (PaymentSendFailureCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        return paymentSendFailureCoroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        MyCardsActivity myCardsActivity = this.activity;
        myCardsActivity.getPointsManager().hide();
        Button button = this.button;
        if (button != null) {
            // Turning the button back on and restoring its label lets the user retry the send.
            button.setEnabled(true);
        }
        if (button != null) {
            button.setText("CONFIRMAR");
        }
        myCardsActivity.showToast(R.color.status_error, "Falló el envío por internet. Intenta de nuevo.");
        // Log.e returns an int that is boxed as the coroutine's result. A null message is logged
        // as "Error: null".
        return Integer.valueOf(Log.e("PaymentUpload", "Error: " + this.error.getMessage()));
    }
}
