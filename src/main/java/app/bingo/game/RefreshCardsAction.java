/*
 * Function0 that redraws the game cards and then starts a coroutine for the reward presenter
 * provider. Rendering happens synchronously inside invoke, while the provider work runs later in a
 * coroutine launched in the activity's lifecycle scope, so it is cancelled if that lifecycle is
 * destroyed.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

import java.util.List;

// Renders the cards, then runs the provider in the activity's lifecycle scope.
public final class RefreshCardsAction implements kotlin.jvm.functions.Function0 {

    public final BingoGameActivity activity;
    public final List cards;
    public final boolean highlight;
    public final RewardPresenterProvider provider;

    public RefreshCardsAction(BingoGameActivity bingoGameActivity, List cards, boolean highlight, RewardPresenterProvider provider) {
        this.activity = bingoGameActivity;
        this.cards = cards;
        this.highlight = highlight;
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        int i = BingoGameActivity.DEFAULT_INDEX;
        List cards = this.cards;
        boolean highlight = this.highlight;
        BingoGameActivity activity = this.activity;
        // The third argument is always false here; only the card list and the highlight flag vary
        // between instances.
        activity.renderCards(cards, highlight, false);
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, continuation) -> DelayedInvokeJobKt.delayedInvokeJob(this.provider, (kotlin.coroutines.Continuation) continuation));
        return kotlin.Unit.INSTANCE;
    }
}
