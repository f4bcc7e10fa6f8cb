/*
 * Refreshes the cards with the flag set to true, the same as hideBoard.
 */
package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

internal suspend fun BingoGameActivity.revealBoard() {
    refreshCards(true)
}
