/*
 * Coroutine body that only closes the shared loading dialog and finishes with Unit.
 */
package app.admin;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class EmptySuspendAction extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * arity is passed through here, but create always rebuilds with arity 2 and the new
     * completion.
     */
    public EmptySuspendAction(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new EmptySuspendAction(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // invoke makes a fresh instance through create and runs it immediately, so each call runs
        // on its own instance rather than this one.
        return ((EmptySuspendAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the dialog is touched.
        ResultKt.throwOnFailure(result);
        LoadingDialog.dismiss();
        return Unit.INSTANCE;
    }
}
