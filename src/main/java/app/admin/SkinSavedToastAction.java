/*
 * Coroutine body run once a skin is stored: it closes the loading dialog and shows a long
 * confirmation toast on the admin activity. invoke builds a fresh instance through create with the
 * same activity and the given completion, and runs it immediately with Unit.
 */
package app.admin;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class SkinSavedToastAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AdminActivity activity;

    public SkinSavedToastAction(AdminActivity adminActivity, Continuation completion) {
        super(2, completion);
        this.activity = adminActivity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new SkinSavedToastAction(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SkinSavedToastAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so no toast appears and the loading dialog
        // stays open.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        Toast.makeText(this.activity, "¡Skin guardada!", Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
