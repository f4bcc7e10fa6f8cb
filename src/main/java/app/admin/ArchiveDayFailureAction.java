package app.admin;

import android.util.Log;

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
 * Failure counterpart of ArchiveDaySuccessAction. The progress dialog is closed here too, so it
 * does not stay up after an error.
 */
public final class ArchiveDayFailureAction extends SuspendLambda implements SuspendFunction2 {
    public final Exception error;
    public final AdminActivity activity;

    public ArchiveDayFailureAction(Continuation2 completion, AdminActivity activity, Exception error) {
        super(2, completion);
        this.error = error;
        this.activity = activity;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new ArchiveDayFailureAction(completion, activity, error);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ArchiveDayFailureAction) create((CoroutineScope) p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        g_2.s(result);
        ProgressDialogs.dismiss();
        Exception error = this.error;
        // The log gets the full exception with its stack trace; the toast below shows only the
        // message text.
        Log.e("ArchiveDay", "Fallo al archivar", error);
        String msg = HashUtil.concat("Error crítico al archivar: ", error.getMessage());
        activity.showIconToast(2131099684, msg);
        return Unit.INSTANCE;
    }
}
