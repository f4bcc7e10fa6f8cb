package app.mycards;

import android.util.Log;
import android.widget.Button;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;

/**
 * Coroutine run when sending a payment fails. It puts the send button back so the user can try
 * again.
 */
public final class PaymentSendFailureCoroutine extends E4.j implements M4.p_2 {
    public final MyCardsActivity activity;
    public final Button button;
    public final Exception error;

    public PaymentSendFailureCoroutine(MyCardsActivity activity, Button button, Exception exc, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
        this.button = button;
        this.error = exc;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new PaymentSendFailureCoroutine(this.activity, this.button, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        PaymentSendFailureCoroutine paymentSendFailureCoroutine = (PaymentSendFailureCoroutine) create((V4.B_2) obj, (C4.d_2) completion);
        y4.m_2 unit = y4.m_2.a;
        return paymentSendFailureCoroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        MyCardsActivity myCardsActivity = this.activity;
        myCardsActivity.getPointsManager().hide();
        // The button may be null, and each step checks for that separately. Re-enabling it and
        // restoring the "CONFIRMAR" label lets the user press it again.
        Button button = this.button;
        if (button != null) {
            button.setEnabled(true);
        }
        if (button != null) {
            button.setText("CONFIRMAR");
        }
        myCardsActivity.showToast(2131099684, "Falló el envío por internet. Intenta de nuevo.");
        // Only the exception message is logged, without a stack trace. A null message logs as
        // "Error: null".
        return Integer.valueOf(Log.e("PaymentUpload", "Error: " + this.error.getMessage()));
    }
}
