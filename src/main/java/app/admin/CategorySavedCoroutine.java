/*
 * Coroutine body for a successful category save. It closes the loading dialog, shows a
 * success-colored toast and then calls runAdminTask on the activity. create copies the captured
 * activity into each new instance, and invoke runs the body once at once and returns Unit.
 */
package app.admin;

import com.draridor.bingowin.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class CategorySavedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AdminActivity activity;

    public CategorySavedCoroutine(AdminActivity adminActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = adminActivity;
    }

    @Override

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new CategorySavedCoroutine(this.activity, completion);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        CategorySavedCoroutine coroutine = (CategorySavedCoroutine) (Object) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;


        // A failure passed in as the result is rethrown here, so none of the three steps below
        // run.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();

        int i = AdminActivity.DEFAULT_MODE;
        this.activity.showIconToast(R.color.status_success, "¡Categoría guardada exitosamente!");
        // runAdminTask is reached only on this success path, after the dialog is dismissed and the
        // toast is queued.
        this.activity.runAdminTask();
        return Unit.INSTANCE;
    }
}
