/*
 * Coroutine body run on a session error. It hides the activity's points manager and shows an
 * error-colored toast asking the user to reload the app. There is no suspension point, so the body
 * completes in one invokeSuspend call.
 */
package app.mycards;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class SessionErrorCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MyCardsActivity activity;

    public SessionErrorCoroutine(MyCardsActivity activity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Every launch builds its own instance with the captured activity and the new
        // continuation.
        return new SessionErrorCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        SessionErrorCoroutine sessionErrorCoroutine = (SessionErrorCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        sessionErrorCoroutine.invokeSuspend(unit);
        // Unit is returned regardless of what invokeSuspend gives back, since the body does not
        // suspend.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result passed to the continuation is rethrown before the UI changes.
        kotlin.ResultKt.throwOnFailure(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        MyCardsActivity myCardsActivity = this.activity;
        myCardsActivity.getPointsManager().hide();
        myCardsActivity.showToast(R.color.status_error, "Error de sesión. Por favor recarga la aplicación.");
        return kotlin.Unit.INSTANCE;
    }
}
