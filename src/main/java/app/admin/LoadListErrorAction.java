package app.admin;

import android.widget.Toast;

import app.continuation.SuspendLambda;
import app.core.Unit;
import app.coroutine.Continuation2;
import app.dispatch3.CoroutineScope;
import app.function.SuspendFunction2;
import app.intrinsics.CoroutineSingletons;
import com.bumptech.glide.g_2;
import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Shown when the list fails to load. Unlike the other failure actions, it neither touches the
 * progress dialog nor includes the exception.
 */
public final class LoadListErrorAction extends SuspendLambda implements SuspendFunction2 {
    public final AdminActivity activity;

    public LoadListErrorAction(AdminActivity activity, Continuation2 completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new LoadListErrorAction(activity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((LoadListErrorAction) create((CoroutineScope) p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object object = CoroutineSingletons.COROUTINE_SUSPENDED;
        g_2.s(result);
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, "Error al cargar lista", 0).show();
        return Unit.INSTANCE;
    }
}
