package app.reserve;

import app.continuation.SuspendLambda;
import app.coroutine.Continuation2;
import app.dispatch3.CoroutineScope;
import app.functions.SuspendFunction2;
import app.intrinsics.CoroutineSingletons;
import app.lang.Unit;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

/**
 * Coroutine body for a failed card load: it hides the loader and shows an error message. It never
 * suspends.
 */
public final class ReserveLoadErrorCoroutine extends SuspendLambda implements SuspendFunction2 {

    public final ReserveCardsActivity reserveCardsActivity;

    public ReserveLoadErrorCoroutine(ReserveCardsActivity reserveCardsActivity, Continuation2 c2) {
        super(2, c2);
        this.reserveCardsActivity = reserveCardsActivity;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 c2) {
        return new ReserveLoadErrorCoroutine(this.reserveCardsActivity, c2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ReserveLoadErrorCoroutine reserveLoadErrorCoroutine = (ReserveLoadErrorCoroutine) create((CoroutineScope) obj, (Continuation2) obj2);
        Unit unit = Unit.INSTANCE;
        // Runs to completion in one call, so Unit is returned directly.
        reserveLoadErrorCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        // The loader is hidden first, so it is not left visible after the failure.
        this.reserveCardsActivity.getLoader().hide();
        this.reserveCardsActivity.showMessage(2131099684, "Error al cargar los cartones");
        return Unit.INSTANCE;
    }
}
