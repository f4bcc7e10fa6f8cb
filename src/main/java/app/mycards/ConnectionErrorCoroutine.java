package app.mycards;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;

/**
 * Coroutine run on a connection failure. It hides the points manager and shows a generic toast. No
 * exception is passed in, so nothing is logged, and the result is always unit.
 */
public final class ConnectionErrorCoroutine extends E4.j implements M4.p_2 {
    public final MyCardsActivity activity;

    public ConnectionErrorCoroutine(MyCardsActivity activity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new ConnectionErrorCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        ConnectionErrorCoroutine connectionErrorCoroutine = (ConnectionErrorCoroutine) create((V4.B_2) obj, (C4.d_2) completion);
        y4.m_2 unit = y4.m_2.a;
        connectionErrorCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        MyCardsActivity myCardsActivity = this.activity;
        myCardsActivity.getPointsManager().hide();
        myCardsActivity.showToast(2131099684, "Error de conexión");
        return y4.m_2.a;
    }
}
