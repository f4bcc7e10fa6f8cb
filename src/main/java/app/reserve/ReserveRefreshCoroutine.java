package app.reserve;

import app.continuation.SuspendLambda;
import app.coroutine.Continuation2;
import app.dispatch3.CoroutineScope;
import app.functions.SuspendFunction2;
import app.intrinsics.CoroutineSingletons;
import app.lang.Unit;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

/**
 * Coroutine body that refreshes the card list and counters and then hides the loader. It never
 * suspends.
 */
public final class ReserveRefreshCoroutine extends SuspendLambda implements SuspendFunction2 {

    public final ReserveCardsActivity reserveCardsActivity;

    public ReserveRefreshCoroutine(ReserveCardsActivity reserveCardsActivity, Continuation2 c2) {
        super(2, c2);
        this.reserveCardsActivity = reserveCardsActivity;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 c2) {
        return new ReserveRefreshCoroutine(this.reserveCardsActivity, c2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ReserveRefreshCoroutine reserveRefreshCoroutine = (ReserveRefreshCoroutine) create((CoroutineScope) obj, (Continuation2) obj2);
        Unit unit = Unit.INSTANCE;
        // The body finishes in one call, so Unit is returned without checking for suspension.
        reserveRefreshCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        this.reserveCardsActivity.refreshCardList();
        this.reserveCardsActivity.refreshCounters();
        // The loader is hidden last, after both views have new data.
        this.reserveCardsActivity.getLoader().hide();
        return Unit.INSTANCE;
    }
}
