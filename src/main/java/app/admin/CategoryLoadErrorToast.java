/*
 * Coroutine body that shows a short toast on the activity saying the initial category data failed
 * to load. It has no suspension points, so one invokeSuspend call runs it to the end. invoke
 * builds a fresh instance through create, which carries the activity over, and runs it with Unit.
 */
package app.admin;

import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Touches the UI through Toast, so it must be dispatched on the main thread.
 */
public final class CategoryLoadErrorToast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdminActivity activity;

    public CategoryLoadErrorToast(AdminActivity adminActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = adminActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new CategoryLoadErrorToast(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CategoryLoadErrorToast categoryLoadErrorToast = (CategoryLoadErrorToast) (Object) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        categoryLoadErrorToast.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result, in which case no toast is
        // shown.
        ResultKt.throwOnFailure(obj);
        Toast.makeText(this.activity, "Error al cargar datos iniciales de categoría", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
