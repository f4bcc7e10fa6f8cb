/*
 * Coroutine body that reports a failed day archive. It closes the loading dialog, logs the
 * exception under the tag ArchiveDay and shows an error toast built from the exception message.
 */
package app.admin;

import android.util.Log;

import com.draridor.bingowin.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.util.HashUtil;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class ArchiveDayFailureAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Exception error;
    public final AdminActivity activity;

    public ArchiveDayFailureAction(Continuation completion, AdminActivity activity, Exception error) {
        super(2, completion);
        this.error = error;
        this.activity = activity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each run gets a fresh instance bound to the same activity and exception, with the new
        // completion.
        return (Continuation) new ArchiveDayFailureAction(completion, activity, error);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is not used; the new instance starts with Unit as its input.
        return ((ArchiveDayFailureAction) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown here, before any UI work is done.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        Exception error = this.error;
        // The log receives the whole exception, stack trace included; the toast carries only its
        // message.
        Log.e("ArchiveDay", "Fallo al archivar", error);
        String msg = HashUtil.concat("Error crítico al archivar: ", error.getMessage());
        activity.showIconToast(R.color.status_error, msg);
        return Unit.INSTANCE;
    }
}
