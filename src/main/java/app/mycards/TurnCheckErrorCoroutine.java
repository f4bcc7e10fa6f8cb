/*
 * Coroutine body run when checking turn availability throws. It hides the points manager, shows an
 * error-colored toast, and logs the exception under the MyCardsActivity tag. invoke returns the
 * result of invokeSuspend, which is the boxed return value of Log.e, not Unit.
 */
package app.mycards;

import android.util.Log;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class TurnCheckErrorCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MyCardsActivity activity;
    public final Exception error;

    public TurnCheckErrorCoroutine(MyCardsActivity activity, Exception exc, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        // The exception is kept so the log can include it.
        this.error = exc;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The same activity and exception are copied into each new instance for its continuation.
        return new TurnCheckErrorCoroutine(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        TurnCheckErrorCoroutine turnCheckErrorCoroutine = (TurnCheckErrorCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        return turnCheckErrorCoroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result passed in is rethrown before any UI work.
        kotlin.ResultKt.throwOnFailure(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        this.activity.getPointsManager().hide();
        this.activity.showToast(R.color.status_error, "Error al verificar si el turno está disponible.");
        // Passing the throwable to Log.e records its stack trace along with the message; the int
        // that Log.e returns becomes the coroutine's result.
        return Integer.valueOf(Log.e("MyCardsActivity", "Error consultando system_status", this.error));
    }
}
