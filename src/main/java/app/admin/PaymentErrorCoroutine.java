package app.admin;

import android.util.Log;
import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Error path for payment processing. It closes the loading dialog, logs the exception with its
 * stack trace under the tag ERROR_PAGO, then shows the message in a long toast.
 */
public final class PaymentErrorCoroutine extends E4.j implements M4.p_2 {


    public final AdminActivity activity;

    public final Exception exception;

    public PaymentErrorCoroutine(C4.d_2 continuation, AdminActivity activity, Exception exception) {
        super(2, continuation);
        this.exception = exception;
        this.activity = activity;
    }


    @Override

    public final C4.d_2 create(Object value, C4.d_2 completion) {
        // The constructor takes the continuation, activity and exception in that order, whatever
        // order the fields are assigned in.
        var exception = this.exception;
        return new PaymentErrorCoroutine(completion, this.activity, exception);
    }


    @Override
    public final Object invoke(Object scope, Object prueba) {


        Object created = create((V4.B_2) scope, (C4.d_2) prueba);


        y4.m_2 unit = y4.m_2.a;

        PaymentErrorCoroutine paymentErrorCoroutine = (PaymentErrorCoroutine) created;
        paymentErrorCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;


        com.bumptech.glide.g_2.s(result);
        LoadingDialog.dismiss();


        Throwable throwable = this.exception;

        // The full throwable goes to the log, while the toast shows only its message.
        Log.e("ERROR_PAGO", "Error al procesar: ", throwable);
        Toast.makeText(this.activity, B.i.l("Error: ",
                this.exception.getMessage()), 1).show();
        return y4.m_2.a;
    }
}
