/*
 * Plays the points animation when a new bingo belongs to the phone saved in preferences.
 */
package app.bingo.game

import android.content.Context
import bingo.game.GameState
import com.draridor.bingowin.ui.game.BingoGameActivity

suspend fun SyncWinnerNotificationJob(activity: BingoGameActivity, state: GameState) {
    val winnerDisplay = state.winnerDisplay ?: return
    // States with the last seen timestamp are skipped, and any new one is recorded before the
    // phone check.
    if (state.lastBingoTimestamp == activity.lastTimestamp) return
    activity.lastTimestamp = state.lastBingoTimestamp
    val phone = activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).getString("user_phone_number", "")
    if (winnerDisplay.userPhone != phone) return
    val points = winnerDisplay.extraPointsAwarded
    // Zero or negative points show nothing.
    if (points > 0L) {
        activity.runOnUiThread { activity.startPointsAwardAnimation(points.toInt()) }
    }
}
