package app.admin;

import app.continuation.SuspendLambda;
import app.core.Unit;
import app.coroutine.Continuation2;
import app.dispatch3.CoroutineScope;
import app.function.SuspendFunction2;
import app.intrinsics.CoroutineSingletons;
import app.util.HashUtil;
import com.bumptech.glide.g_2;
import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Failure path for a save. It closes the progress dialog, then shows the exception message in a
 * toast with the same resource id as the other error toasts.
 */
public final class SaveErrorAction extends SuspendLambda implements SuspendFunction2 {
    public final AdminActivity activity;
    public final Exception error;

    public SaveErrorAction(Continuation2 completion, AdminActivity activity, Exception error) {
        super(2, completion);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new SaveErrorAction(completion, activity, error);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SaveErrorAction) create((CoroutineScope) p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        g_2.s(result);
        ProgressDialogs.dismiss();
        String msg = HashUtil.concat("Error al guardar: ", error.getMessage());
        activity.showIconToast(2131099684, msg);
        return Unit.INSTANCE;
    }
}
