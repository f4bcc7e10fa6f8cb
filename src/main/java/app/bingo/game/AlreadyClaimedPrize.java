package app.bingo.game;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;

/**
 * Shows the "prize already claimed" error toast on the activity.
 */
public final class AlreadyClaimedPrize extends E4.j implements M4.p_2 {
    public final BingoGameActivity activity;

    public AlreadyClaimedPrize(BingoGameActivity activity, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        BingoGameActivity activity = this.activity;
        return new AlreadyClaimedPrize(activity, continuation);
    }

    @Override // M4.p_2
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the same activity and runs it straight away. The caller
        // always gets unit back.
        AlreadyClaimedPrize alreadyClaimedPrize = (AlreadyClaimedPrize) create((V4.B_2) obj, (C4.d_2) obj2);
        y4.m_2 unit = y4.m_2.a;
        alreadyClaimedPrize.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        BingoGameActivity activity = this.activity;
        // Uses the error colour. This is the only effect of this task.
        activity.showColoredToast(R.color.status_error, "Premio ya reclamado.");
        return y4.m_2.a;
    }
}
