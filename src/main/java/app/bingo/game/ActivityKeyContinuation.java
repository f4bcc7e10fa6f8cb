/*
 * Holds a paused BingoGameActivity.fetchCardSkin call. Resuming keeps the incoming value in
 * result, sets the sign bit of suspendFlags and re-enters fetchCardSkin with null, false and this
 * object.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class ActivityKeyContinuation extends E4.c_2 {
    public Object first;
    public String key;
    public Object result;
    public final BingoGameActivity activity;
    public int suspendFlags;

    public ActivityKeyContinuation(BingoGameActivity activity, E4.c_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return BingoGameActivity.fetchCardSkin(this.activity, null, false, this);
    }
}
