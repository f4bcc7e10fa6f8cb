package app.admin;

import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Coroutine body that clears the loading indicator and reports an exception as a long toast.
 */
public final class ErrorToastAction extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    public final Exception error;

    public ErrorToastAction(C4.d_2 completion, AdminActivity adminActivity, Exception error) {
        super(2, completion);
        this.activity = adminActivity;
        this.error = error;
    }

    @Override
    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new ErrorToastAction(completion, this.activity, this.error);
    }

    /**
     * Builds a fresh copy holding the same activity and error, then runs it once. The scope itself
     * is ignored.
     */
    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ErrorToastAction) create((V4.B_2) scope, (C4.d_2) completion)).invokeSuspend(y4.m_2.a);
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
