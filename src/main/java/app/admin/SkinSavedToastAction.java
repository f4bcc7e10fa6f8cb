package app.admin;

import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Coroutine body run after a skin is saved: it dismisses loading and confirms with a long toast.
 */
public final class SkinSavedToastAction extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    /**
     * Unlike the error actions, the activity comes before the completion here.
     */
    public SkinSavedToastAction(AdminActivity adminActivity, C4.d_2 completion) {
        super(2, completion);
        this.activity = adminActivity;
    }

    @Override
    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new SkinSavedToastAction(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SkinSavedToastAction) create((V4.B_2) scope, (C4.d_2) completion)).invokeSuspend(y4.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        D4.a_2 coroutineSuspended = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(result);
        LoadingDialog.dismiss();
        Toast.makeText(this.activity, "¡Skin guardada!", 1).show();
        return y4.m_2.a;
    }
}
