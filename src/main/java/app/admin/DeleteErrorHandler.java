/*
 * Coroutine body that reports a failed deletion. It closes the shared loading dialog, logs the
 * exception with its stack trace under the tag "AdminDelete", and shows a long toast made of
 * "Error: " joined with the exception message. create copies the activity and the error into a new
 * instance, and invoke runs that instance once with Unit.
 */
package app.admin;

import android.util.Log;
import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

import app.util.HashUtil;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DeleteErrorHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdminActivity activity;
    /**
     * The failure being reported. Its message goes into the toast and the whole exception goes
     * into the log.
     */
    public final Exception error;

    public DeleteErrorHandler(Continuation continuation, AdminActivity adminActivity, Exception exc) {
        super(2, continuation);
        this.error = exc;
        this.activity = adminActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        Exception exc = this.error;
        return new DeleteErrorHandler(continuation, this.activity, exc);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to CoroutineScope, so it must be called with a scope, not an
        // arbitrary object.
        DeleteErrorHandler deleteErrorHandler = (DeleteErrorHandler) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        deleteErrorHandler.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Closed first so that the spinner does not stay up once the deletion has failed.
        LoadingDialog.dismiss();
        Log.e("AdminDelete", "Error al borrar", this.error);
        Toast.makeText(this.activity, HashUtil.concat("Error: ", this.error.getMessage()), Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
