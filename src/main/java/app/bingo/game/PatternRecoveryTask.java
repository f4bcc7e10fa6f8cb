package app.bingo.game;

import android.util.Log;

import com.draridor.bingowin.ui.game.BingoGameActivity;

import bingo.game.GameState;

import java.util.Set;

/**
 * Applies a downloaded pattern to the activity and re-runs the state update that was waiting for
 * it.
 */
public final class PatternRecoveryTask extends E4.j implements M4.p_2 {
    public final BingoGameActivity activity;
    public final boolean emergency;
    public final Set patterns;
    public final String pattern;
    public final GameState source;

    public PatternRecoveryTask(Set set, boolean z, BingoGameActivity activity, String str, GameState state, C4.d_2 continuation) {
        super(2, continuation);
        this.patterns = set;
        this.emergency = z;
        this.activity = activity;
        this.pattern = str;
        this.source = state;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new PatternRecoveryTask(this.patterns, this.emergency, this.activity, this.pattern, this.source, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PatternRecoveryTask patternRecoveryTask = (PatternRecoveryTask) create((V4.B_2) obj, (C4.d_2) obj2);
        y4.m_2 unit = y4.m_2.a;
        patternRecoveryTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        // Only an empty set without the emergency flag counts as a failure. With the flag set, an
        // empty set is still applied.
        if (this.patterns.isEmpty() && !this.emergency) {
            E4.g_2.b(Log.e("PatternSync", "❌ Falló la descarga de emergencia."));
        } else {
            // Both fields are set before handleStateUpdate, so the update sees the new pattern and
            // not the previous one.
            this.activity.patternCells = this.patterns;
            this.activity.activePatternId = this.pattern;
            Log.d("PatternSync", "✅ Recuperación exitosa. Aplicando patrón.");
            BingoGameActivity bingoGameActivity = this.activity;
            GameState gameState = this.source;
            BingoGameActivity.handleStateUpdate(bingoGameActivity, gameState);
        }
        return y4.m_2.a;
    }
}
