/*
 * Coroutine body for a failed category save: it closes the shared loading dialog and shows an
 * error-colored toast on the admin activity. create makes a new instance that carries the captured
 * activity. invoke builds that instance and runs its body once, returning Unit.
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

public final class CategorySaveErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AdminActivity activity;

    public CategorySaveErrorCoroutine(AdminActivity adminActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = adminActivity;
    }

    @Override

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new CategorySaveErrorCoroutine(this.activity, completion);
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        // invokeSuspend is called directly with Unit, not through resumeWith, so the body runs at
        // once on the calling thread.
        CategorySaveErrorCoroutine coroutine = (CategorySaveErrorCoroutine) (Object) create(p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;


        // If the coroutine was resumed with a failure, this rethrows it, and neither the dialog
        // dismissal nor the toast happens.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();

        int i = AdminActivity.DEFAULT_MODE;
        this.activity.showIconToast(R.color.status_error, "Error al guardar categoría");
        return Unit.INSTANCE;
    }
}
