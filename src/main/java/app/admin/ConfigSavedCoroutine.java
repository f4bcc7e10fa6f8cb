package app.admin;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Runs after the full configuration is saved: closes the loading dialog and shows an icon toast.
 */
public final class ConfigSavedCoroutine extends E4.j implements M4.p_2 {

    public final AdminActivity activity;

    public ConfigSavedCoroutine(AdminActivity adminActivity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = adminActivity;
    }

    @Override

    public final C4.d_2 create(Object value, C4.d_2 completion) {
        return new ConfigSavedCoroutine(this.activity, completion);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        ConfigSavedCoroutine coroutine = (ConfigSavedCoroutine) create((V4.B_2) p1, (C4.d_2) p2);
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
        this.activity.showIconToast(2131099678, "Configuración Completa Guardada");
        // isLoadedFlag is cleared before updateSaveRoundsButton is called, so the button is
        // refreshed after the flag has changed.
        this.activity.isLoadedFlag = false;
        this.activity.updateSaveRoundsButton();
        return y4.m_2.a;
    }
}
