/*
 * Coroutine body run after information is updated. It closes the loading dialog, shows a success
 * toast and then closes the dialog it was given.
 */
package app.admin;

import android.app.Dialog;

import com.draridor.bingowin.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class UpdateSuccessAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdminActivity activity;
    public final Dialog dialog;

    public UpdateSuccessAction(AdminActivity activity, Dialog dialog, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // A new instance for each run shares the same activity and dialog.
        return (Continuation) new UpdateSuccessAction(activity, dialog, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is ignored, and the new instance starts with Unit as its input.
        return ((UpdateSuccessAction) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        // On a failure result this throws, so neither dialog is dismissed and no toast appears.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        activity.showIconToast(R.color.status_success, "Información actualizada correctamente");
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
