package app.bingo.game;

import android.app.Dialog;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;

/**
 * Handles a failed modality load on the activity.
 */
public final class ModalityLoadErrorTask extends E4.j implements M4.p_2 {
    public final BingoGameActivity activity;
    public final Dialog dialog;

    public ModalityLoadErrorTask(BingoGameActivity activity, Dialog dialog, C4.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new ModalityLoadErrorTask(this.activity, this.dialog, continuation);
    }

    @Override // M4.p_2
    public final Object invoke(Object obj, Object obj2) {
        ModalityLoadErrorTask modalityLoadErrorTask = (ModalityLoadErrorTask) create((V4.B_2) obj, (C4.d_2) obj2);
        y4.m_2 unit = y4.m_2.a;
        modalityLoadErrorTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        BingoGameActivity activity = this.activity;
        // The toast is shown first and the dialog dismissed second. The error text does not depend
        // on the dialog still being open.
        activity.showColoredToast(R.color.status_danger, "Error al cargar modalidades.");
        // The dialog is always closed after a load error, so it never stays open empty.
        this.dialog.dismiss();
        return y4.m_2.a;
    }
}
