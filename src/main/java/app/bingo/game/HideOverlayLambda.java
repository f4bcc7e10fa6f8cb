package app.bingo.game;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;

// Hides the success overlay.
public final class HideOverlayLambda extends E4.j implements M4.p_2 {

    public final BingoGameActivity activity;

    public HideOverlayLambda(BingoGameActivity bingoGameActivity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = bingoGameActivity;
    }

    @Override
    public C4.d_2 create(Object value, C4.d_2 continuation) {
        // The incoming value is dropped. The new instance needs only the activity.
        return new HideOverlayLambda(this.activity, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        HideOverlayLambda lambda = (HideOverlayLambda) this.create((V4.B_2) scope, (C4.d_2) continuation);
        y4.m_2 unit = y4.m_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        D4.a_2 suspended = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(result);
        // 8 is View.GONE, so the overlay also stops taking layout space. The id must exist in the
        // activity's layout, or this call throws.
        this.activity.findViewById(R.id.success_overlay_container).setVisibility(8);
        return y4.m_2.a;
    }
}
