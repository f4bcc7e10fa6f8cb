package app.bingo.game

import app.bingo.data.BingoDataCache
import com.draridor.bingowin.ui.game.BingoGameActivity

/**
 * Loads cards through BingoDataCache for the user's phone and the given phone. Each reported
 * message is passed to UpperCaseMessageCoroutine. Nothing happens when the user has no phone.
 */
suspend fun SubmitRecordCoroutine(activity: BingoGameActivity, user: ActiveUserData, phone: String) {
    val cardLoader = BingoDataCache
    cardLoader.loadCards(user.userPhone ?: return, phone) { UpperCaseMessageCoroutine(activity, it) }
}
