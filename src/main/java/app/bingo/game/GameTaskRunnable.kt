/*
 * Runs one of three small UI tasks on the game activity, chosen by mode: 0 starts the connection
 * pulse, 1 hides the connection warning, and any other value trims the recent-numbers strip.
 */
package app.bingo.game

import android.view.View
import com.draridor.bingowin.ui.game.BingoBallView
import com.draridor.bingowin.ui.game.BingoGameActivity

class GameTaskRunnable(
    private val activity: BingoGameActivity,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.startConnectionPulse()
            }
            1 -> activity.connectionWarningView.setVisibility(View.GONE)
            else -> {
                // Removes children from the end until five remain. With seven balls, indices 6 and
                // then 5 are removed, and removedBall ends up holding the former index 5.
                while (activity.llRecentNumbers.getChildCount() > 5) {
                    val view = activity.llRecentNumbers.getChildAt(activity.llRecentNumbers.getChildCount() - 1) as BingoBallView
                    activity.llRecentNumbers.removeView(view)
                    activity.removedBall = view
                }
            }
        }
    }
}
