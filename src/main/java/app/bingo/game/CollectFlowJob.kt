package app.bingo.game

import bingo.game.GameStateManager
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * distinctUntilChanged drops repeated equal states, so the collector sees only changes.
 */
suspend fun CollectFlowJob(activity: BingoGameActivity) {
    // The second argument selects the variant of the shared flow and collector implementations.
    GameStateManager.gameStateFlow.currentRoundFlow().distinctUntilChanged().collect(PatternSyncHandler(2, activity))
}
