/*
 * Coroutine body that reports a failed list load with a short toast on the activity.
 */
package app.admin;

import android.widget.Toast;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class LoadListErrorAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdminActivity activity;

    public LoadListErrorAction(AdminActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each run gets a new instance bound to the same activity.
        return (Continuation) new LoadListErrorAction(activity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 is not used; the new instance starts with Unit as its input.
        return ((LoadListErrorAction) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown here, so no toast appears in that case.
        ResultKt.throwOnFailure(result);
        Toast.makeText(activity, "Error al cargar lista", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
