/*
 * Coroutine body that puts an inline loading panel into its failed state. It hides the given
 * progress bar, replaces the status text with "Error al cargar datos." and shows a short toast
 * with the exception message. Unlike LoadErrorHandler, it works on views passed in by the caller
 * and never calls LoadingDialog. create copies all four captured values into a fresh instance, and
 * invoke runs it once with Unit.
 */
package app.admin;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draridor.bingowin.ui.admin.AdminActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * It changes views directly, so it must be dispatched on the main thread.
 */
public final class LoadFailureUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdminActivity activity;
    public final Exception error;
    /**
     * The bar and the label belong to the panel being updated. They are not owned here, and both
     * are changed in place.
     */
    public final ProgressBar progressBar;
    public final TextView textView;

    public LoadFailureUpdater(ProgressBar progressBar, TextView textView, AdminActivity adminActivity, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.progressBar = progressBar;
        this.textView = textView;
        this.activity = adminActivity;
        this.error = exc;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        AdminActivity adminActivity = this.activity;
        Exception exc = this.error;
        return (Continuation) new LoadFailureUpdater(this.progressBar, this.textView, adminActivity, exc, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the handlers that take a scope, this invoke does not cast its first argument to
        // CoroutineScope.
        LoadFailureUpdater loadFailureUpdater = (LoadFailureUpdater) (Object) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loadFailureUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed into the resume stops the body before any view changes.
        kotlin.ResultKt.throwOnFailure(obj);
        // The bar does not keep showing beside the error text.
        this.progressBar.setVisibility(View.GONE);
        // The text is replaced outright, so earlier status or progress text is lost.
        this.textView.setText("Error al cargar datos.");
        // String concatenation prints a null message as "null".
        Toast.makeText(this.activity, "Error: " + this.error.getMessage(), Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
