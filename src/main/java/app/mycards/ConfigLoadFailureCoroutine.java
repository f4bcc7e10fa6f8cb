package app.mycards;

import android.app.Dialog;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;

/**
 * Coroutine run when loading configuration fails. It hides the points manager, shows an error
 * toast, then closes the dialog passed in.
 */
public final class ConfigLoadFailureCoroutine extends E4.j implements M4.p_2 {
    public final MyCardsActivity activity;
    public final Dialog dialog;

    public ConfigLoadFailureCoroutine(MyCardsActivity activity, Dialog dialog, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new ConfigLoadFailureCoroutine(this.activity, this.dialog, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        ConfigLoadFailureCoroutine configLoadFailureCoroutine = (ConfigLoadFailureCoroutine) create((V4.B_2) obj, (C4.d_2) completion);
        y4.m_2 unit = y4.m_2.a;
        configLoadFailureCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        this.activity.getPointsManager().hide();
        this.activity.showToast(2131099684, "Error cargando configuración");
        // The dialog is dismissed last, after the toast is shown. The dialog must not be null.
        this.dialog.dismiss();
        return y4.m_2.a;
    }
}
