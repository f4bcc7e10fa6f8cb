/*
 * Every three seconds, while the coroutine is active and polling is enabled, checks the shared
 * game state and shows or hides the activity's connection warning. Only an active, unpaused game
 * in status "PLAYING" with at least one called number is measured against the last ball's time;
 * any other state hides the warning.
 */
package app.bingo.game

import bingo.game.GameFlags
import bingo.game.GameStateManager
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.gamePollLoop(activity: BingoGameActivity) {
    while (isActive) {
        delay(3000L)

        if (GameFlags.pollingEnabled.value) {
            val state = GameStateManager.gameStateFlow.value
            if (state.gameActive && !state.isPaused && state.gameStatus == "PLAYING" && state.calledNumbers.isNotEmpty()) {
                val lastTs = state.lastBallTimestamp?.toDate()?.getTime() ?: 0L
                // A missing timestamp becomes 0, so the warning is left unchanged on that tick.
                if (lastTs != 0L) {
                    val now = java.lang.System.currentTimeMillis()
                    // More than 12 seconds since the last ball
                    if (now - lastTs > 12000L) {
                        activity.toggleConnectionWarning()
                    } else {
                        activity.hideConnectionWarning()
                    }
                }
            } else {
                activity.hideConnectionWarning()
            }
        }
    }
}
