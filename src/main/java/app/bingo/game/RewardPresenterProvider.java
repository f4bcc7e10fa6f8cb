package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

import java.util.List;
import java.util.Set;

import bingo.game.GameState;
import bingo.game.GameStateManager;

// Kind 0 pushes the current game state to the cards adapter; any other kind creates the adapter.
public final class RewardPresenterProvider implements M4.a_2 {

    public final int kind;
    public final BingoGameActivity activity;

    public RewardPresenterProvider(BingoGameActivity bingoGameActivity, int i) {
        this.kind = i;
        this.activity = bingoGameActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int i = BingoGameActivity.$stable;
                Object obj = ((Y4.z_2) GameStateManager.INSTANCE.state).h();
                GameState gameState = (GameState) obj;
                BingoGameActivity bingoGameActivity = this.activity;
                BingoCardAdapter cardsAdapter = bingoGameActivity.getCardsAdapter();
                List calledNumbers = gameState.calledNumbers;
                Set patternCells = bingoGameActivity.patternCells;
                String pattern = gameState.activePattern;
                // A missing active pattern is passed as an empty string, so updateCalledNumbers
                // never receives null for it.
                if (pattern == null) {
                    pattern = "";
                }
                cardsAdapter.updateCalledNumbers(calledNumbers, patternCells, gameState.currentNumber, gameState.roundType, pattern);
                return y4.m_2.a;
            default:
                int i1 = BingoGameActivity.$stable;
                // Each call creates a new adapter. Reward clicks are routed to the activity's
                // onCardRewardClaim with a string, a view and a string.
                return new BingoCardAdapter(new G0.C_2(7), new ShowRewardAnimationRef(3, this.activity, BingoGameActivity.class, "onCardRewardClaim", "onCardRewardClaim(Ljava/lang/String;Landroid/view/View;Ljava/lang/String;)V", 0));
        }
    }
}
