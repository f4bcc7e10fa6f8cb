/*
 * Runs as a coroutine body after deleting a card throws. It resets the activity's points manager,
 * logs the captured exception under the activity's tag, and shows an error toast. create copies
 * the activity and the exception into a new instance bound to the given continuation. invoke runs
 * that copy's body at once, with Unit as the resume value.
 */
package app.mycards;

import android.util.Log;

import com.draridor.bingowin.R;
import kotlin.ResultKt;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class CardDeleteFailure extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Exception $e;
    public final MyCardsActivity this$0;

    public CardDeleteFailure(MyCardsActivity $receiver, Exception $captured_local_variable$1, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$e = $captured_local_variable$1;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value carries a failure, so the reset, log and toast run only on
        // a normal start.
        ResultKt.throwOnFailure(result);
        int DEFAULT_FLAG = MyCardsActivity.DEFAULT_FLAG;
        this.this$0.getPointsManager().reset();
        Log.e("MyCardsActivity", "Error al borrar", $e);
        this.this$0.showToast(R.color.status_error, "Error al eliminar. Intenta refrescar.");
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation) new CardDeleteFailure(this.this$0, this.$e, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((CardDeleteFailure) (Object) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
