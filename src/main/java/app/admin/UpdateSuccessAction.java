package app.admin;

import android.app.Dialog;

import app.continuation.SuspendLambda;
import app.core.Unit;
import app.coroutine.Continuation2;
import app.dispatch3.CoroutineScope;
import app.function.SuspendFunction2;
import app.intrinsics.CoroutineSingletons;
import com.bumptech.glide.g_2;
import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Success path for an update. The progress dialog goes first, then the confirmation toast, and
 * last the edit dialog passed in.
 */
public final class UpdateSuccessAction extends SuspendLambda implements SuspendFunction2 {
    public final AdminActivity activity;
    public final Dialog dialog;

    public UpdateSuccessAction(AdminActivity activity, Dialog dialog, Continuation2 completion) {
        super(2, completion);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new UpdateSuccessAction(activity, dialog, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((UpdateSuccessAction) create((CoroutineScope) p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        g_2.s(result);
        ProgressDialogs.dismiss();
        activity.showIconToast(2131099678, "Información actualizada correctamente");
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
