/*
 * Holds a paused BingoGameActivity.refreshCards call. It keeps the activity, hands the caller's
 * continuation to the superclass, and offers public slots that last across the pause. Resuming
 * re-enters refreshCards with false.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class ActivityContinuation extends E4.c_2 {
    public BingoGameActivity cachedActivity;
    public String key;
    public boolean value;
    public Object result;
    public int suspendFlags;
    public final BingoGameActivity activity;

    public ActivityContinuation(BingoGameActivity activity, E4.c_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in the sign bit leaves every lower bit of suspendFlags unchanged.
        this.suspendFlags |= Integer.MIN_VALUE;
        BingoGameActivity activity = this.activity;
        Object obj2 = BingoGameActivity.refreshCards(activity, false, this);
        return obj2;
    }
}
