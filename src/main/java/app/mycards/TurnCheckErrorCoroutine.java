package app.mycards;

import android.util.Log;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;

/**
 * Coroutine run when checking turn availability fails. It hides the points manager, shows an error
 * toast and logs the exception with its stack trace.
 */
public final class TurnCheckErrorCoroutine extends E4.j implements M4.p_2 {
    public final MyCardsActivity activity;
    public final Exception error;

    public TurnCheckErrorCoroutine(MyCardsActivity activity, Exception exc, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
        this.error = exc;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new TurnCheckErrorCoroutine(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        TurnCheckErrorCoroutine turnCheckErrorCoroutine = (TurnCheckErrorCoroutine) create((V4.B_2) obj, (C4.d_2) completion);
        y4.m_2 unit = y4.m_2.a;
        return turnCheckErrorCoroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        this.activity.getPointsManager().hide();
        this.activity.showToast(2131099684, "Error al verificar si el turno está disponible.");
        // The coroutine's result is the boxed int returned by Log.e, not the unit value the other
        // handlers return.
        return Integer.valueOf(Log.e("MyCardsActivity", "Error consultando system_status", this.error));
    }
}
