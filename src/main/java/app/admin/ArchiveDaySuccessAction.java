package app.admin;

import app.collections.CollectionUtils;
import app.continuation.SuspendLambda;
import app.core.Unit;
import app.coroutine.Continuation2;
import app.dispatch3.CoroutineScope;
import app.function.SuspendFunction2;
import app.intrinsics.CoroutineSingletons;
import app.util.HashUtil;
import com.bumptech.glide.g_2;
import com.draridor.bingowin.ui.admin.AdminActivity;
import java.util.List;

/**
 * Runs once the day is archived: closes the shared progress dialog, then names every archived task
 * in a toast.
 */
public final class ArchiveDaySuccessAction extends SuspendLambda implements SuspendFunction2 {
    public final AdminActivity activity;
    public final List archived;

    public ArchiveDaySuccessAction(AdminActivity activity, List archived, Continuation2 completion) {
        super(2, completion);
        this.activity = activity;
        this.archived = archived;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new ArchiveDaySuccessAction(activity, archived, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ArchiveDaySuccessAction) create((CoroutineScope) p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        g_2.s(result);
        ProgressDialogs.dismiss();
        // Items are separated by ", ", so two tasks a and b read "a, b" after the prefix.
        String archivedStr = CollectionUtils.joinToString(archived, ", ", null, null, null, 62);
        String msg = HashUtil.concat("Día archivado. Tareas: ", archivedStr);
        // Same resource id as the UpdateSuccessAction toast; the failure and save-error toasts
        // share the other id.
        activity.showIconToast(2131099678, msg);
        return Unit.INSTANCE;
    }
}
