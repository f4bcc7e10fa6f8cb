/*
 * Coroutine body that reports a finished day archive. It closes the loading dialog and shows a
 * success toast listing the archived task names.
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
import java.util.List;

public final class ArchiveDaySuccessAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdminActivity activity;
    public final List archived;

    public ArchiveDaySuccessAction(AdminActivity activity, List archived, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.archived = archived;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the activity and the archived list into a new instance for each run.
        return (Continuation) new ArchiveDaySuccessAction(activity, archived, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ArchiveDaySuccessAction) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown before the loading dialog is touched.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        // Elements must be CharSequence at runtime or String.join fails. For example, ["a", "b"]
        // gives "a, b", and an empty list gives an empty string.
        String archivedStr = String.join(", ", (List<String>) archived);
        String msg = HashUtil.concat("Día archivado. Tareas: ", archivedStr);
        activity.showIconToast(R.color.status_success, msg);
        return Unit.INSTANCE;
    }
}
