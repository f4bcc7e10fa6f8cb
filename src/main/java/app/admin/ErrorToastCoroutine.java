package app.admin;

import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Like the load-error coroutine, but with a generic "Error: " prefix and a long toast (duration 1)
 * instead of a short one.
 */
public final class ErrorToastCoroutine extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    public final Exception exception;

    public ErrorToastCoroutine(C4.d_2 continuation, AdminActivity adminActivity, Exception exc) {
        super(2, continuation);
        this.activity = adminActivity;


        this.exception = exc;
    }

    @Override

    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new ErrorToastCoroutine(completion, this.activity, this.exception);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        ErrorToastCoroutine coroutine = (ErrorToastCoroutine) create((V4.B_2) p1, (C4.d_2) p2);
        y4.m_2 unit = y4.m_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // This never suspends. It always returns the unit value after closing the dialog and
        // showing the toast.
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;


        com.bumptech.glide.g_2.s(result);
        LoadingDialog.dismiss();
        String concat = B.i.l("Error: ", this.exception.getMessage());
        Toast.makeText(activity, concat, 1).show();
        return y4.m_2.a;
    }
}
