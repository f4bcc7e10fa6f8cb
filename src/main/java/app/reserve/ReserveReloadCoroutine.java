/*
 * Coroutine body that ends a reload by hiding the activity's loader and then calling
 * onLoadFinished. It has no suspension points, so invokeSuspend completes on its first call and
 * returns Unit.
 */
package app.reserve;

import app.continuation.SuspendLambda;
import app.coroutine.Continuation2;
import app.dispatch3.CoroutineScope;
import app.functions.SuspendFunction2;
import app.intrinsics.CoroutineSingletons;
import app.lang.Unit;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

public final class ReserveReloadCoroutine extends SuspendLambda implements SuspendFunction2 {

    public final ReserveCardsActivity reserveCardsActivity;

    public ReserveReloadCoroutine(ReserveCardsActivity reserveCardsActivity, Continuation2 c2) {
        super(2, c2);
        this.reserveCardsActivity = reserveCardsActivity;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 c2) {
        return new ReserveReloadCoroutine(this.reserveCardsActivity, c2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope and the second a Continuation2, or these
        // casts throw.
        ReserveReloadCoroutine reserveReloadCoroutine = (ReserveReloadCoroutine) create((CoroutineScope) obj, (Continuation2) obj2);
        Unit unit = Unit.INSTANCE;
        reserveReloadCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        // The loader is hidden before onLoadFinished runs.
        this.reserveCardsActivity.getLoader().hide();
        this.reserveCardsActivity.onLoadFinished();
        return Unit.INSTANCE;
    }
}
