/*
 * Coroutine body that reports a failed load. It closes the shared loading dialog, then shows the
 * activity's icon toast in the status_error colour with "Error al cargar: " joined with the
 * exception message. create carries the activity and the error into each new instance, and invoke
 * runs one instance with Unit.
 */
package app.admin;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;

import app.util.HashUtil;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadErrorHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdminActivity activity;
    /**
     * Only its message is used. The exception itself is neither logged nor rethrown.
     */
    public final Exception error;

    public LoadErrorHandler(Continuation continuation, AdminActivity adminActivity, Exception exc) {
        super(2, continuation);
        this.activity = adminActivity;
        this.error = exc;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadErrorHandler(continuation, this.activity, this.error);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The cast requires a CoroutineScope as the first argument.
        LoadErrorHandler loadErrorHandler = (LoadErrorHandler) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loadErrorHandler.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before the dialog is closed or the toast shown.
        kotlin.ResultKt.throwOnFailure(obj);
        // Closed before the toast so that the error does not sit beneath a spinner.
        LoadingDialog.dismiss();
        String message = HashUtil.concat("Error al cargar: ", this.error.getMessage());
        int mode = AdminActivity.DEFAULT_MODE;
        // showIconToast touches the UI, so this body must run on the main thread.
        this.activity.showIconToast(R.color.status_error, message);
        return Unit.INSTANCE;
    }
}
