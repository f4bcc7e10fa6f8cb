package app.admin;

import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Same behaviour as ErrorToastAction: it dismisses loading and shows the exception message as a
 * long toast.
 */
public final class ErrorToastRetryAction extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    public final Exception error;

    public ErrorToastRetryAction(C4.d_2 completion, AdminActivity adminActivity, Exception error) {
        super(2, completion);
        this.activity = adminActivity;
        this.error = error;
    }

    @Override
    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new ErrorToastRetryAction(completion, this.activity, this.error);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ErrorToastRetryAction) create((V4.B_2) scope, (C4.d_2) completion)).invokeSuspend(y4.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        D4.a_2 coroutineSuspended = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(result);
        LoadingDialog.dismiss();
        String message = B.i.l("Error: ", this.error.getMessage());
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.activity, message, 1).show();
        return y4.m_2.a;
    }
}
