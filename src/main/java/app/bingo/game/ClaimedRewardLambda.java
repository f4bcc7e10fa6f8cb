/*
 * Coroutine body that warns, in a toast colored with status_warning, that the prize for one card
 * was taken on another device, then turns off that card's loading indicator. create copies the
 * activity and card id into a fresh instance and ignores its value argument. invoke builds that
 * instance and runs its body at once, so the work is done before invoke returns Unit.
 */
package app.bingo.game;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;

// Tells the user the reward was already claimed and stops the card's loading state.
public final class ClaimedRewardLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final BingoGameActivity activity;
    public final String cardId;

    public ClaimedRewardLambda(kotlin.coroutines.Continuation continuation, BingoGameActivity bingoGameActivity, String str) {
        super(2, continuation);
        this.activity = bingoGameActivity;
        this.cardId = str;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ClaimedRewardLambda(continuation, this.activity, this.cardId);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        ClaimedRewardLambda lambda = (ClaimedRewardLambda) this.create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before any UI is touched, so on failure neither the
        // toast nor the loading reset happens.
        kotlin.ResultKt.throwOnFailure(result);
        int i = BingoGameActivity.DEFAULT_INDEX;
        BingoGameActivity bingoGameActivity = this.activity;
        bingoGameActivity.showColoredToast(R.color.status_warning, "Premio ya reclamado en otro dispositivo.");
        // Only the card with this id leaves its loading state; other cards keep theirs, and the
        // toast is shown before the reset.
        bingoGameActivity.getCardsAdapter().setCardLoading(this.cardId, false);
        return kotlin.Unit.INSTANCE;
    }
}
