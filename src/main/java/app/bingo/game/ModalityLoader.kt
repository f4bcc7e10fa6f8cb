/*
 * Delegates a modality's pattern index lookup to the activity, suspending until done.
 */
package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

suspend fun modalityLoader(activity: BingoGameActivity, modality: String) : Set<Int> {
    return activity.fetchPatternIndices(modality)
}
