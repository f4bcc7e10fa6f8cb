package app.mycards;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;

/**
 * Coroutine run on a session error. It hides the points manager and asks the user to reload the
 * app. It takes no exception, so nothing is logged.
 */
public final class SessionErrorCoroutine extends E4.j implements M4.p_2 {
    public final MyCardsActivity activity;

    public SessionErrorCoroutine(MyCardsActivity activity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new SessionErrorCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        SessionErrorCoroutine sessionErrorCoroutine = (SessionErrorCoroutine) create((V4.B_2) obj, (C4.d_2) completion);
        y4.m_2 unit = y4.m_2.a;
        sessionErrorCoroutine.invokeSuspend(unit);
        // Always returns unit, whatever invokeSuspend produced.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        MyCardsActivity myCardsActivity = this.activity;
        myCardsActivity.getPointsManager().hide();
        myCardsActivity.showToast(2131099684, "Error de sesión. Por favor recarga la aplicación.");
        return y4.m_2.a;
    }
}
