/*
 * Holds a paused BingoGameActivity.loadUserProfile call. Each resumption stores the incoming value
 * in result, sets the sign bit of suspendFlags and calls loadUserProfile again with the same
 * activity and this object.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class ActivityFlagContinuation extends E4.c_2 {
    public final BingoGameActivity activity;
    public String key;
    public Object result;
    public boolean value;
    public int suspendFlags;

    public ActivityFlagContinuation(BingoGameActivity activity, E4.c_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        BingoGameActivity activity = this.activity;
        return BingoGameActivity.loadUserProfile(activity, this);
    }
}
