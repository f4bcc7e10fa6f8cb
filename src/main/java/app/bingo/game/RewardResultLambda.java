/*
 * Coroutine body run for each game state value, passing it to the activity's static
 * handleStateUpdate. create makes a new instance per state and keeps the state in value, so
 * separate calls never share one.
 */
package app.bingo.game;

import bingo.game.GameState;
import com.draridor.bingowin.ui.game.BingoGameActivity;

// Passes each GameState to the activity's handleStateUpdate.
public final class RewardResultLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public Object value;
    public final BingoGameActivity activity;

    public RewardResultLambda(BingoGameActivity bingoGameActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = bingoGameActivity;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        RewardResultLambda lambda = new RewardResultLambda(this.activity, continuation);
        lambda.value = value;
        return lambda;
    }

    @Override
    public Object invoke(Object state, Object continuation) {
        // create stores the state in value and the body runs at once within this call. So invoke
        // always returns kotlin.Unit.INSTANCE, never the suspension marker.
        RewardResultLambda lambda = (RewardResultLambda) this.create((GameState) state, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, so handleStateUpdate is skipped on failure.
        kotlin.ResultKt.throwOnFailure(result);
        // When create is reached through invoke, this value has already passed the GameState cast
        // there.
        BingoGameActivity.handleStateUpdate(this.activity, (GameState) this.value);
        return kotlin.Unit.INSTANCE;
    }
}
