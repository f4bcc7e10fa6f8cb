/*
 * Coroutine body run when a data load throws. It hides the activity's points manager and shows an
 * error-colored toast that includes the exception's message. It completes in a single
 * invokeSuspend call.
 */
package app.mycards;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class DataLoadFailureCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MyCardsActivity activity;
    public final Exception error;

    public DataLoadFailureCoroutine(MyCardsActivity activity, Exception exc, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        // The exception is held only to build the toast text.
        this.error = exc;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The same activity and exception are copied into each new instance, so every launch
        // reports the same error.
        return new DataLoadFailureCoroutine(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        DataLoadFailureCoroutine dataLoadFailureCoroutine = (DataLoadFailureCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dataLoadFailureCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result passed to the continuation is rethrown before any UI work.
        kotlin.ResultKt.throwOnFailure(obj);
        int flag = MyCardsActivity.DEFAULT_FLAG;
        MyCardsActivity myCardsActivity = this.activity;
        myCardsActivity.getPointsManager().hide();
        // String concatenation turns a null message into the text "null", so an exception without
        // a message shows "Error al cargar datos: null".
        myCardsActivity.showToast(R.color.status_error, "Error al cargar datos: " + this.error.getMessage());
        return kotlin.Unit.INSTANCE;
    }
}
