/*
 * Collects the shared game state flow and hands each state to a new RewardResultLambda built for
 * the activity. A state is dropped when its status, called-number count and round all match the
 * previous one.
 */
package app.bingo.game

import bingo.game.GameStateManager
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Recolecta los cambios de GameStateManager.gameStateFlow y
 * pasa cada estado a ModalityCheck.
 */
internal class GameStateCollector(private val activity: com.draridor.bingowin.ui.game.BingoGameActivity) {

    /**
     * This suspends for as long as the flow keeps emitting.
     */
    suspend fun collect() {
        GameStateManager.gameStateFlow
            .distinctUntilChanged { a, b ->
                a.gameStatus == b.gameStatus &&
                        a.calledNumbers.size == b.calledNumbers.size &&
                        a.currentRound == b.currentRound
            }
            .collect { RewardResultLambda(activity, null).invoke(it, null) }
    }
}
