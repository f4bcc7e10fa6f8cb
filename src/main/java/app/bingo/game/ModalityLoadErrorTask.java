/*
 * Handles a failed load of modalities. It shows a toast in the danger color with an error message,
 * then closes the dialog that was waiting on the load. Both happen in a single step. invoke runs a
 * new copy from create that is bound to the same activity and dialog.
 */
package app.bingo.game;

import android.app.Dialog;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class ModalityLoadErrorTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BingoGameActivity activity;
    public final Dialog dialog;

    public ModalityLoadErrorTask(BingoGameActivity activity, Dialog dialog, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ModalityLoadErrorTask(this.activity, this.dialog, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ModalityLoadErrorTask modalityLoadErrorTask = (ModalityLoadErrorTask) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        modalityLoadErrorTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        BingoGameActivity activity = this.activity;
        activity.showColoredToast(R.color.status_danger, "Error al cargar modalidades.");
        // The dialog closes only after the toast call returns; if showColoredToast throws, the
        // dialog stays open.
        this.dialog.dismiss();
        return kotlin.Unit.INSTANCE;
    }
}
