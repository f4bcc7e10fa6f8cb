/*
 * Function0 whose kind picks one of two jobs for the game activity. Kind 0 reads the current value
 * of the shared game state flow and hands the called numbers, the activity's pattern cells, the
 * current number, the round type and the active pattern to the cards adapter. Every other kind
 * builds a new BingoCardAdapter whose card callback is a reference to the activity's
 * onCardRewardClaim.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

import java.util.List;
import java.util.Set;

import bingo.game.GameState;
import bingo.game.GameStateManager;

// Kind 0 pushes the current game state to the cards adapter; any other kind creates the adapter.
public final class RewardPresenterProvider implements kotlin.jvm.functions.Function0 {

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
                int i = BingoGameActivity.DEFAULT_INDEX;
                // getValue reads the latest state without suspending; a null state would fail at
                // the getCalledNumbers call below.
                Object obj = GameStateManager.INSTANCE.getGameStateFlow().getValue();
                GameState gameState = (GameState) obj;
                BingoGameActivity bingoGameActivity = this.activity;
                BingoCardAdapter cardsAdapter = bingoGameActivity.getCardsAdapter();
                List calledNumbers = gameState.getCalledNumbers();
                Set patternCells = bingoGameActivity.patternCells;
                String pattern = gameState.getActivePattern();
                // A null active pattern is sent as an empty string, so the adapter never receives
                // null for it here.
                if (pattern == null) {
                    pattern = "";
                }
                cardsAdapter.updateCalledNumbers(calledNumbers, patternCells, gameState.getCurrentNumber(), gameState.getRoundType(), pattern);
                return kotlin.Unit.INSTANCE;
            default:
                int i1 = BingoGameActivity.DEFAULT_INDEX;
                return new BingoCardAdapter(new app.bingo.grid.ItemSizer(7), (kotlin.jvm.functions.Function3) new ShowRewardAnimationRef(3, this.activity, BingoGameActivity.class, "onCardRewardClaim", "onCardRewardClaim(Ljava/lang/String;Landroid/view/View;Ljava/lang/String;)V", 0));
        }
    }
}
