/*
 * Runs the activity's loadDailyWinners and does nothing else.
 */
package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

suspend fun ActivityTaskJob(activity: BingoGameActivity) {
    activity.loadDailyWinners()
}
