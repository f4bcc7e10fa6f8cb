/*
 * Coroutine body run on a connection error. It hides the activity's points manager and shows an
 * error-colored toast. No dialog is captured, so nothing is dismissed, and the body completes in
 * one invokeSuspend call.
 */
package app.mycards;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class ConnectionErrorCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MyCardsActivity activity;

    public ConnectionErrorCoroutine(MyCardsActivity activity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // A fresh instance per launch holds the captured activity and the new continuation.
        return new ConnectionErrorCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        ConnectionErrorCoroutine connectionErrorCoroutine = (ConnectionErrorCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        connectionErrorCoroutine.invokeSuspend(unit);
        // Unit is returned whatever invokeSuspend gives, since the body never suspends.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result passed in is rethrown before the UI is changed.
        kotlin.ResultKt.throwOnFailure(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        MyCardsActivity myCardsActivity = this.activity;
        myCardsActivity.getPointsManager().hide();
        myCardsActivity.showToast(R.color.status_error, "Error de conexión");
        return kotlin.Unit.INSTANCE;
    }
}
