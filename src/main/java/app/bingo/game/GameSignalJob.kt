/*
 * Suspends while collecting the network-connected flow, handing each value to PatternSyncHandler
 * built with 1.
 */
package app.bingo.game

import bingo.game.GameStateManager
import com.draridor.bingowin.ui.game.BingoGameActivity

internal suspend fun gameSignalJob(activity: BingoGameActivity) {
    GameStateManager.isNetworkConnectedFlow.collect(PatternSyncHandler(1, activity))
}
