package app.bingo.game

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.draridor.bingowin.ui.game.BingoGameActivity

/**
 * Runs CollectWinnersJob while the activity is STARTED, and restarts it after each stop and start.
 */
suspend fun RepeatOnStartJob(activity: BingoGameActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) { CollectWinnersJob(activity) }
}
