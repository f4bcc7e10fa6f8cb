/*
 * Holds a paused BingoGameActivity.announceRoundWinners call. Resuming records the value in
 * result, sets the sign bit of suspendFlags and calls announceRoundWinners again with 0 and this
 * object; index and cachedActivity are public slots.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class ActivityIndexStateContinuation extends E4.c_2 {
    public final BingoGameActivity activity;
    public BingoGameActivity cachedActivity;
    public int index;
    public Object result;
    public int suspendFlags;

    public ActivityIndexStateContinuation(BingoGameActivity activity, E4.c_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        BingoGameActivity activity = this.activity;
        return BingoGameActivity.announceRoundWinners(activity, 0, this);
    }
}
