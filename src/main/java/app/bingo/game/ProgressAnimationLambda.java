/*
 * Coroutine body that starts the activity's progress animation on a given progress bar. create
 * copies the activity and bar into a fresh instance and ignores its value argument; invoke runs
 * that instance's body at once.
 */
package app.bingo.game;

import android.widget.ProgressBar;

import com.draridor.bingowin.ui.game.BingoGameActivity;

// Animates the progress bar from 0 over 100 ms.
public final class ProgressAnimationLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final BingoGameActivity activity;
    public final ProgressBar progressBar;

    public ProgressAnimationLambda(BingoGameActivity bingoGameActivity, ProgressBar progressBar, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = bingoGameActivity;
        this.progressBar = progressBar;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ProgressAnimationLambda(this.activity, this.progressBar, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // The body runs at once within this call, so invoke always returns kotlin.Unit.INSTANCE and never the
        // suspension marker.
        ProgressAnimationLambda lambda = (ProgressAnimationLambda) this.create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown before the animation is started.
        kotlin.ResultKt.throwOnFailure(result);
        // The body only hands the activity, the bar, 0 and 100L to the static animateProgress,
        // then returns Unit right after that call without waiting on anything.
        BingoGameActivity.animateProgress(this.activity, this.progressBar, 0, 100L);
        return kotlin.Unit.INSTANCE;
    }
}
