/*
 * Holds a paused BingoGameActivity.loadDailyWinners call. It keeps the activity and open key and
 * cachedActivity slots. Each resumption stores the value, sets the sign bit of suspendFlags and
 * calls loadDailyWinners again with this object.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class ActivityKeyStateContinuation extends E4.c_2 {
    public final BingoGameActivity activity;
    public BingoGameActivity cachedActivity;
    public String key;
    public Object result;
    public int suspendFlags;

    public ActivityKeyStateContinuation(BingoGameActivity activity, E4.c_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        BingoGameActivity activity = this.activity;
        return BingoGameActivity.loadDailyWinners(activity, this);
    }
}
