package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

// Tells the user the reward was already claimed and stops the card's loading state.
public final class ClaimedRewardLambda extends E4.j implements M4.p_2 {

    public final BingoGameActivity activity;
    public final String cardId;

    public ClaimedRewardLambda(C4.d_2 continuation, BingoGameActivity bingoGameActivity, String str) {
        super(2, continuation);
        this.activity = bingoGameActivity;
        this.cardId = str;
    }

    @Override
    public C4.d_2 create(Object value, C4.d_2 continuation) {
        // The incoming value is ignored. Only the activity and the card id carry over to the new
        // instance.
        return new ClaimedRewardLambda(continuation, this.activity, this.cardId);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        ClaimedRewardLambda lambda = (ClaimedRewardLambda) this.create((V4.B_2) scope, (C4.d_2) continuation);
        y4.m_2 unit = y4.m_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(result);
        int i = BingoGameActivity.$stable;
        BingoGameActivity bingoGameActivity = this.activity;
        bingoGameActivity.showColoredToast(2131099677, "Premio ya reclamado en otro dispositivo.");
        // The loading flag is cleared after the toast, so the card leaves its loading state even
        // though the claim was refused.
        bingoGameActivity.getCardsAdapter().setCardLoading(this.cardId, false);
        return y4.m_2.a;
    }
}
