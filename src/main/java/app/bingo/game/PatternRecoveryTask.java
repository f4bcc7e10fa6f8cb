/*
 * Applies the result of a pattern download to the game screen. If the set of pattern cells is
 * empty and the emergency flag is false, it only logs a failure. Otherwise it stores the cells and
 * pattern id on the activity and replays the saved GameState through handleStateUpdate. invoke
 * runs a fresh copy from create.
 */
package app.bingo.game;

import android.util.Log;

import com.draridor.bingowin.ui.game.BingoGameActivity;

import bingo.game.GameState;

import java.util.Set;

public final class PatternRecoveryTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BingoGameActivity activity;
    public final boolean emergency;
    public final Set patterns;
    public final String pattern;
    public final GameState source;

    public PatternRecoveryTask(Set set, boolean z, BingoGameActivity activity, String str, GameState state, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.patterns = set;
        this.emergency = z;
        this.activity = activity;
        this.pattern = str;
        this.source = state;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PatternRecoveryTask(this.patterns, this.emergency, this.activity, this.pattern, this.source, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PatternRecoveryTask patternRecoveryTask = (PatternRecoveryTask) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        patternRecoveryTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Only the empty-and-not-emergency case is rejected. Empty with emergency true still
        // stores the empty set, and any non-empty set is applied whatever the flag.
        if (this.patterns.isEmpty() && !this.emergency) {
            kotlin.coroutines.jvm.internal.Boxing.boxInt(Log.e("PatternSync", "❌ Falló la descarga de emergencia."));
        } else {
            // The cells and id are stored before handleStateUpdate runs, so they are already on
            // the activity when it receives the source state.
            this.activity.patternCells = this.patterns;
            this.activity.activePatternId = this.pattern;
            Log.d("PatternSync", "✅ Recuperación exitosa. Aplicando patrón.");
            BingoGameActivity bingoGameActivity = this.activity;
            GameState gameState = this.source;
            BingoGameActivity.handleStateUpdate(bingoGameActivity, gameState);
        }
        return kotlin.Unit.INSTANCE;
    }
}
