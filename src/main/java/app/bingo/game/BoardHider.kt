/*
 * Suspends on refreshCards(true), the same single call that revealBoard makes.
 */
package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

internal suspend fun BingoGameActivity.hideBoard() {
    refreshCards(true)
}
