package app.admin;

import android.util.Log;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Coroutine body run after a delete fails: it clears the loading indicator, logs the error and
 * shows an error dialog on the activity.
 */
public final class DeleteErrorAction extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    public final Exception error;

    public DeleteErrorAction(C4.d_2 completion, AdminActivity activity, Exception error) {
        super(2, completion);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final C4.d_2 create(Object value, C4.d_2 completion) {
        // Each run gets a fresh copy that carries the same activity and error. The scope argument
        // is not kept.
        return new DeleteErrorAction(completion, this.activity, this.error);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DeleteErrorAction) create((V4.B_2) scope, (C4.d_2) completion)).invokeSuspend(y4.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        D4.a_2 coroutineSuspended = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(result);
        // Dismissed first so the loading indicator never stays up behind the error dialog.
        LoadingDialog.dismiss();
        Exception exception = this.error;
        Log.e("DELETE_ERROR", "Error al liberar cartas", exception);
        String message = B.i.l("No se pudieron eliminar las cartas: ", exception.getMessage());
        AdminActivity.showStatusDialog(this.activity, "ERROR", message, 2131231130, Integer.valueOf(2131099684), false, null, 112);
        return y4.m_2.a;
    }
}
