package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

import java.util.List;

// Renders the cards, then runs the provider in the activity's lifecycle scope.
public final class RefreshCardsAction implements M4.a_2 {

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
        int i = BingoGameActivity.$stable;
        List cards = this.cards;
        boolean highlight = this.highlight;
        BingoGameActivity activity = this.activity;
        // The third argument is always false on this path.
        activity.renderCards(cards, highlight, false);
        // The provider is launched only after renderCards has returned, so it always starts after
        // this render.
        V4.D_2.u(androidx.lifecycle.W_2.e(activity), null, null, new DeferredActionLambda(this.provider, null), 3);
        return y4.m_2.a;
    }
}
