/*
 * Suspend lambda object that, when invoked inside a coroutine, calls
 * BingoGameActivity.refreshGameState for the captured activity.
 */
package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CoroutineScope

class ActivitySuspendJob(private val activity: BingoGameActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BingoGameActivity.refreshGameState(activity)
    }
}
