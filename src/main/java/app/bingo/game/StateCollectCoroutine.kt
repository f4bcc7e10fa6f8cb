package app.bingo.game

import bingo.game.GameStateManager
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.flow.collectLatest

// Observa el flujo de estado del juego y procesa siempre el último valor
class StateCollectCoroutine(private val activity: BingoGameActivity) {
    suspend fun run() {
        // collectLatest cancels work on an older state as soon as a newer one arrives.
        GameStateManager.gameStateFlow.activePatternFlow().collectLatest { PatternSyncHandler(0, activity).emit(it) }
    }
}
