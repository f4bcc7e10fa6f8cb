/*
 * Runs as a coroutine body after a card is deleted. It shows a success toast naming the card's
 * number, then asks the activity to refresh points with true. create binds a copy holding the same
 * activity and card to a new continuation, and invoke runs that copy straight away with Unit.
 */
package app.mycards;

import com.draridor.bingowin.R;
import kotlin.ResultKt;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

import app.bingo.BingoCardItem;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class CardDeleteSuccess extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BingoCardItem card;
    public final MyCardsActivity this$0;

    public CardDeleteSuccess(MyCardsActivity $receiver, BingoCardItem card, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.card = card;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        MyCardsActivity activity = this.this$0;
        // For example, a card numbered 12 gives the message "Carta N° 12 eliminada con éxito."
        String message = "Carta N° " + card.getNumber() + " eliminada con éxito.";
        int DEFAULT_FLAG = MyCardsActivity.DEFAULT_FLAG;
        activity.showToast(R.color.status_success, message);
        this.this$0.refreshPoints(true);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Passes the same card and activity on, so the new instance reports the same card number.
        return (Continuation) new CardDeleteSuccess(this.this$0, this.card, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((CardDeleteSuccess) (Object) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
