package app.mycards;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;

/**
 * Coroutine run when loading data fails. It appends the exception message to the toast text, so a
 * null message shows as "null".
 */
public final class DataLoadFailureCoroutine extends E4.j implements M4.p_2 {
    public final MyCardsActivity activity;
    public final Exception error;

    public DataLoadFailureCoroutine(MyCardsActivity activity, Exception exc, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
        this.error = exc;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new DataLoadFailureCoroutine(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        DataLoadFailureCoroutine dataLoadFailureCoroutine = (DataLoadFailureCoroutine) create((V4.B_2) obj, (C4.d_2) completion);
        y4.m_2 unit = y4.m_2.a;
        // The result of invokeSuspend is discarded, and invoke always returns the unit value.
        dataLoadFailureCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        MyCardsActivity myCardsActivity = this.activity;
        myCardsActivity.getPointsManager().hide();
        myCardsActivity.showToast(2131099684, "Error al cargar datos: " + this.error.getMessage());
        return y4.m_2.a;
    }
}
