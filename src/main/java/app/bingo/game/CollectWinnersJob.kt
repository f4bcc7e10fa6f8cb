/*
 * Passes each game state to SyncWinnerNotificationJob. collectLatest cancels unfinished handling
 * when a newer state arrives.
 */
package app.bingo.game

import bingo.game.GameStateManager
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun CollectWinnersJob(activity: BingoGameActivity) {
    GameStateManager.gameStateFlow.collectLatest { state -> SyncWinnerNotificationJob(activity, state) }
}
