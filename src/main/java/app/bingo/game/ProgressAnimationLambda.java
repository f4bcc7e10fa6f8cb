package app.bingo.game;

import android.widget.ProgressBar;

import com.draridor.bingowin.ui.game.BingoGameActivity;

// Animates the progress bar from 0 over 100 ms.
public final class ProgressAnimationLambda extends E4.j implements M4.p_2 {

    public final BingoGameActivity activity;
    public final ProgressBar progressBar;

    public ProgressAnimationLambda(BingoGameActivity bingoGameActivity, ProgressBar progressBar, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = bingoGameActivity;
        this.progressBar = progressBar;
    }

    @Override
    public C4.d_2 create(Object value, C4.d_2 continuation) {
        return new ProgressAnimationLambda(this.activity, this.progressBar, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // The body runs at once within this call, so invoke always returns y4.m_2.a and never the
        // suspension marker.
        ProgressAnimationLambda lambda = (ProgressAnimationLambda) this.create((V4.B_2) scope, (C4.d_2) continuation);
        y4.m_2 unit = y4.m_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(result);
        // The static helper receives the activity explicitly, together with the bar this lambda
        // was built with.
        BingoGameActivity.animateProgress(this.activity, this.progressBar, 0, 100L);
        return y4.m_2.a;
    }
}
