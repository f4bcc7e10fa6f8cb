package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs the game jobs each time the activity reaches STARTED; they are cancelled when it stops.
 */
internal suspend fun lifecycleWaitJob(activity: BingoGameActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) { StartGameJobsLambda(activity, null).invoke(this, null) }
}
