package app.bingo.game

import bingo.game.GameState
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BingoGameActivity.runPatternRound(patternName: String, startCountdown: Boolean, gameState: GameState) {
    // The index lookup runs on the caller's dispatcher, before switching to the main thread.
    val indices = fetchPatternIndices(patternName)
    // El resto de la ronda se aplica en el hilo principal
    withContext(Dispatchers.Main) {
        applyPatternRound(indices, startCountdown, patternName, gameState)
    }
}
