/*
 * Coroutine body that starts the activity's game state collector, a state collection coroutine and
 * the game signal job, each as its own child coroutine of the scope it is given. create keeps that
 * scope in value, and invoke runs the body at once, so all three jobs are launched before invoke
 * returns. The jobs then run concurrently and are cancelled along with that scope; this body does
 * not wait for them.
 */
package app.bingo.game;

import com.draridor.bingowin.ui.game.BingoGameActivity;

// Launches the three game jobs of the activity in the given scope.
public final class StartGameJobsLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public Object value;
    public final BingoGameActivity activity;

    public StartGameJobsLambda(BingoGameActivity bingoGameActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = bingoGameActivity;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        StartGameJobsLambda lambda = new StartGameJobsLambda(this.activity, continuation);
        lambda.value = value;
        return lambda;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        StartGameJobsLambda lambda = (StartGameJobsLambda) this.create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        // The scope saved by create is used here, not one taken from the activity, so the jobs
        // belong to whichever scope this lambda was started in.
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.value;
        // EmptyCoroutineContext adds nothing, so each job inherits the dispatcher and parent job
        // of the scope, and CoroutineStart.DEFAULT schedules it right away.
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, continuation) -> new GameStateCollector(this.activity).collect((kotlin.coroutines.Continuation) continuation));
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, continuation) -> new StateCollectCoroutine(this.activity).run((kotlin.coroutines.Continuation) continuation));
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, continuation) -> GameSignalJobKt.gameSignalJob(this.activity, (kotlin.coroutines.Continuation) continuation));
        return kotlin.Unit.INSTANCE;
    }
}
