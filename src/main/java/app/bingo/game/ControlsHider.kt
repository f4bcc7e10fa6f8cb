/*
 * Hides the on-demand winners controls by passing false; showControls is its counterpart.
 */
package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

internal fun BingoGameActivity.hideControls() {
    setOnDemandWinnersVisible(false)
}
