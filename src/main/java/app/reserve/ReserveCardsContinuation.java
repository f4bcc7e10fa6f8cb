/*
 * Continuation object for ReserveCardsActivity.loadReservedNumbers, holding the resumed result and
 * a state word, with fields for the activity and the set of reserved numbers.
 */
package app.reserve;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

import java.util.LinkedHashSet;

public final class ReserveCardsContinuation extends ContinuationImpl {

    public ReserveCardsActivity savedActivity;
    public LinkedHashSet reservedNumbers;
    public Object result;
    public int state;
    public final ReserveCardsActivity activity;

    public ReserveCardsContinuation(ReserveCardsActivity reserveCardsActivity, Continuation continuationBase) {
        super(continuationBase);
        this.activity = reserveCardsActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of state before re-entering loadReservedNumbers with this same object.
        this.state |= Integer.MIN_VALUE;
        return this.activity.loadReservedNumbers(this);
    }
}
