/*
 * Coroutine body that makes the success overlay invisible. create builds a fresh instance for the
 * same activity and ignores its value argument; invoke creates that instance and runs its body at
 * once, returning Unit, so the overlay is hidden before invoke returns.
 */
package app.bingo.game;

import android.view.View;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;

// Hides the success overlay.
public final class HideOverlayLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final BingoGameActivity activity;

    public HideOverlayLambda(BingoGameActivity bingoGameActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = bingoGameActivity;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new HideOverlayLambda(this.activity, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // The scope argument must be a CoroutineScope, or this cast throws ClassCastException.
        HideOverlayLambda lambda = (HideOverlayLambda) this.create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, so the overlay stays as it was when the coroutine is
        // resumed with a failure.
        kotlin.ResultKt.throwOnFailure(result);
        // GONE, so the overlay also stops taking layout space. The id must exist in the
        // activity's layout, or this call throws.
        this.activity.findViewById(R.id.success_overlay_container).setVisibility(View.GONE);
        return kotlin.Unit.INSTANCE;
    }
}
