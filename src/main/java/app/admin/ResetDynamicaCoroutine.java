package app.admin;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Runs after the reset: closes the loading dialog and shows an icon toast confirming that the data
 * was cleared. Only the activity is held, and create copies it into each new instance.
 */
public final class ResetDynamicaCoroutine extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    public ResetDynamicaCoroutine(AdminActivity adminActivity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = adminActivity;
    }

    @Override

    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new ResetDynamicaCoroutine(this.activity, completion);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        ResetDynamicaCoroutine coroutine = (ResetDynamicaCoroutine) create((V4.B_2) p1, (C4.d_2) p2);
        y4.m_2 unit = y4.m_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;

        com.bumptech.glide.g_2.s(result);

        LoadingDialog.dismiss();


        int i = AdminActivity.DEFAULT_MODE;

        this.activity.showIconToast(2131099678, "Dinámica Reiniciada (Datos Borrados)");
        return y4.m_2.a;
    }
}
