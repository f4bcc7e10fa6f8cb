package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

/**
 * uppercase() ignores the device locale.
 */
suspend fun UpperCaseMessageCoroutine(activity: BingoGameActivity, text: String) {
    activity.tvLoadingMessageOverlay.text = text.uppercase()
}
