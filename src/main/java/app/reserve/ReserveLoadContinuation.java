/*
 * Continuation object for ReserveCardsActivity.showCardPreview, holding the resumed result and a
 * state word, with fields for the activity and a CardItem.
 */
package app.reserve;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

public final class ReserveLoadContinuation extends ContinuationImpl {
    public ReserveCardsActivity savedActivity;
    public CardItem cardItem;
    public Object result;
    public int state;
    public final ReserveCardsActivity activity;

    public ReserveLoadContinuation(ReserveCardsActivity reserveCardsActivity, Continuation continuationBase) {
        super(continuationBase);
        this.activity = reserveCardsActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Re-enters showCardPreview with null as its first argument and this object as the
        // continuation.
        return this.activity.showCardPreview(null, this);
    }
}
