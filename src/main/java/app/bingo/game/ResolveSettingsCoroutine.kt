/*
 * Looks up the pattern indices for the game state's active pattern through the activity companion
 * and returns the result.
 */
package app.bingo.game

import bingo.game.GameState
import com.draridor.bingowin.ui.game.BingoGameActivity

suspend fun ResolveSettingsCoroutine(activity: BingoGameActivity, settings: GameState) =
    BingoGameActivity.Companion.fetchPatternIndices(activity, settings.activePattern)
