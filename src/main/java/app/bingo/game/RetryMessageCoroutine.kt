package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

/**
 * Sets view text directly, so it must be called on the main thread; for example, 5 shows "...EN
 * 5S...".
 */
suspend fun RetryMessageCoroutine(activity: BingoGameActivity, seconds: Int) {
    activity.tvLoadingMessageOverlay.text = "RED INESTABLE. REINTENTANDO EN ${seconds}S..."
}
