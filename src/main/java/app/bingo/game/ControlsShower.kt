/*
 * Shows the on-demand winners controls by passing true; hideControls undoes it.
 */
package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

internal fun BingoGameActivity.showControls() {
    setOnDemandWinnersVisible(true)
}
