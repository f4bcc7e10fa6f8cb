/*
 * Coroutine body that reports a failed card load by hiding the loading indicator from
 * getBingoStatus and showing an error toast. It has no suspension points, so it finishes on its
 * first call and yields Unit.
 */
package app.reserve;

import com.draridor.bingowin.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

public final class ReserveLoadErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ReserveCardsActivity reserveCardsActivity;

    public ReserveLoadErrorCoroutine(ReserveCardsActivity reserveCardsActivity, Continuation c2) {
        super(2, c2);
        this.reserveCardsActivity = reserveCardsActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> c2) {
        return (Continuation) new ReserveLoadErrorCoroutine(this.reserveCardsActivity, c2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Makes a fresh instance bound to the same activity and runs it at once; its result is
        // dropped and Unit returned.
        ReserveLoadErrorCoroutine reserveLoadErrorCoroutine = (ReserveLoadErrorCoroutine) (Object) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        reserveLoadErrorCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure result before touching the UI.
        ResultKt.throwOnFailure(obj);
        // The indicator is hidden first, so it is already gone when the error toast appears.
        this.reserveCardsActivity.getBingoStatus().hideLoading();
        this.reserveCardsActivity.showToast(R.color.status_error, "Error al cargar los cartones");
        return Unit.INSTANCE;
    }
}
