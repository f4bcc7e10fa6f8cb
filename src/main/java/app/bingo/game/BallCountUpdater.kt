/*
 * Makes the same call as reportBallCount, announcing winners for gameState.currentRound.
 */
package app.bingo.game

import bingo.game.GameState
import com.draridor.bingowin.ui.game.BingoGameActivity

internal suspend fun BingoGameActivity.updateBallCount(gameState: GameState) {
    announceRoundWinners(gameState.currentRound)
}
