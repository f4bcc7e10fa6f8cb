/*
 * Holds the resume state of a suspended showWinnerCongratulation call, with fields for the winner
 * info and the activity kept across the suspension.
 */
package app.bingo.game;

import bingo.game.WinnerDisplayInfo;
import com.draridor.bingowin.ui.game.BingoGameActivity;

// Continuation of BingoGameActivity.showWinnerCongratulation.
public final class GameActivityContinuation extends E4.c_2 {

    public WinnerDisplayInfo session;
    public BingoGameActivity activityRef;
    public int label;
    public Object result;
    public int resumeFlags;
    public final BingoGameActivity activity;

    public GameActivityContinuation(BingoGameActivity bingoGameActivity, E4.c_2 continuation) {
        super(continuation);
        this.activity = bingoGameActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit goes into resumeFlags, not label, and the method is re-entered with null
        // and this continuation.
        this.resumeFlags |= Integer.MIN_VALUE;
        int i = BingoGameActivity.$stable;
        return this.activity.showWinnerCongratulation(null, this);
    }
}
