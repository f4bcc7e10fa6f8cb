package app.bingo.game;

import bingo.game.GameState;
import com.draridor.bingowin.ui.game.BingoGameActivity;

// Passes each GameState to the activity's handleStateUpdate.
public final class RewardResultLambda extends E4.j implements M4.p_2 {

    public Object value;
    public final BingoGameActivity activity;

    public RewardResultLambda(BingoGameActivity bingoGameActivity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = bingoGameActivity;
    }

    @Override
    public C4.d_2 create(Object value, C4.d_2 continuation) {
        RewardResultLambda lambda = new RewardResultLambda(this.activity, continuation);
        lambda.value = value;
        return lambda;
    }

    @Override
    public Object invoke(Object state, Object continuation) {
        // create stores the state in value and the body runs at once within this call. So invoke
        // always returns y4.m_2.a, never the suspension marker.
        RewardResultLambda lambda = (RewardResultLambda) this.create((GameState) state, (C4.d_2) continuation);
        y4.m_2 unit = y4.m_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(result);
        // The value is cast to GameState without a check. Anything else throws ClassCastException.
        BingoGameActivity.handleStateUpdate(this.activity, (GameState) this.value);
        return y4.m_2.a;
    }
}
