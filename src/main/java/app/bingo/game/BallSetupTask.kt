/*
 * Plays the round transition for the state's current round, suspending until it returns.
 */
package app.bingo.game

import bingo.game.GameState
import com.draridor.bingowin.ui.game.BingoGameActivity

internal suspend fun BingoGameActivity.setupBalls(gameState: GameState) {
    playRoundTransition(gameState.currentRound)
}
