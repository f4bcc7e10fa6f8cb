/*
 * Holds a paused BingoGameActivity.fetchPatternIndices call. Resuming stores the incoming value in
 * result, sets the sign bit of suspendFlags and re-enters fetchPatternIndices with null and this
 * object.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class GameContinuation extends E4.c_2 {
    public final BingoGameActivity activity;
    public BingoGameActivity cachedActivity;
    public String key;
    public Object result;
    public int suspendFlags;

    public GameContinuation(BingoGameActivity activity, E4.c_2 continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        BingoGameActivity activity = this.activity;
        return BingoGameActivity.fetchPatternIndices(activity, null, this);
    }
}
