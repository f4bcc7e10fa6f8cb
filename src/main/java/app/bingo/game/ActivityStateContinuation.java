/*
 * Holds a paused BingoGameActivity.resyncAfterBackground call. Resuming stores the incoming value
 * in result, ORs the sign bit into suspendFlags and re-enters resyncAfterBackground with the same
 * activity and this object.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class ActivityStateContinuation extends E4.c_2 {
    public final BingoGameActivity activity;
    public BingoGameActivity cachedActivity;
    public Object result;
    public int suspendFlags;

    public ActivityStateContinuation(BingoGameActivity activity, E4.c_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        BingoGameActivity activity = this.activity;
        return BingoGameActivity.resyncAfterBackground(activity, this);
    }
}
