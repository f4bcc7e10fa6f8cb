/*
 * Coroutine body that refreshes the reserve screen after data changes: it reapplies the filter,
 * updates the reserve button, then hides the loading indicator. It has no suspension points, so it
 * runs to completion on its first call.
 */
package app.reserve;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

public final class ReserveRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ReserveCardsActivity reserveCardsActivity;

    public ReserveRefreshCoroutine(ReserveCardsActivity reserveCardsActivity, Continuation c2) {
        super(2, c2);
        this.reserveCardsActivity = reserveCardsActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> c2) {
        return (Continuation) new ReserveRefreshCoroutine(this.reserveCardsActivity, c2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation builds a fresh instance bound to the same activity, runs it immediately
        // and returns Unit.
        ReserveRefreshCoroutine reserveRefreshCoroutine = (ReserveRefreshCoroutine) (Object) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        reserveRefreshCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The filter runs before the button update, and the indicator is hidden only after both.
        this.reserveCardsActivity.applyFilter();
        this.reserveCardsActivity.updateReserveButton();
        this.reserveCardsActivity.getBingoStatus().hideLoading();
        return Unit.INSTANCE;
    }
}
