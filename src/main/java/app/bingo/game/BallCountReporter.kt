/*
 * Announces the winners of the game state's current round, suspending until that call returns.
 */
package app.bingo.game

import bingo.game.GameState
import com.draridor.bingowin.ui.game.BingoGameActivity

internal suspend fun BingoGameActivity.reportBallCount(gameState: GameState) {
    announceRoundWinners(gameState.currentRound)
}
