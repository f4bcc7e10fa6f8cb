package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * uppercase() ignores the device locale. The card loader reports from its IO thread, so the text
 * is set on the main thread.
 */
suspend fun UpperCaseMessageCoroutine(activity: BingoGameActivity, text: String) = withContext(Dispatchers.Main) {
    activity.tvLoadingMessageOverlay.text = text.uppercase()
}
