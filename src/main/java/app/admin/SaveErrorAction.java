/*
 * Coroutine body that reports a failed save. It closes the loading dialog and shows an error toast
 * built from the exception message.
 */
package app.admin;

import com.draridor.bingowin.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.util.HashUtil;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class SaveErrorAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdminActivity activity;
    public final Exception error;

    public SaveErrorAction(Continuation completion, AdminActivity activity, Exception error) {
        super(2, completion);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each run gets a fresh instance bound to the same activity and exception.
        return (Continuation) new SaveErrorAction(completion, activity, error);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is ignored; the new instance starts with Unit as its input.
        return ((SaveErrorAction) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown before the loading dialog is dismissed.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        // Only the message reaches the user. Unlike the archive failure path, nothing is logged.
        String msg = HashUtil.concat("Error al guardar: ", error.getMessage());
        activity.showIconToast(R.color.status_error, msg);
        return Unit.INSTANCE;
    }
}
