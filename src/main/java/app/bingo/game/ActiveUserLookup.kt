package app.bingo.game

import androidx.lifecycle.lifecycleScope
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the on-demand winners view first, so it is visible even when the lookup stops early below.
 */
suspend fun activeUserLookup(activity: BingoGameActivity) {

    BingoGameActivity.setOnDemandWinnersVisible(activity, true)

    // Once isReady is set, later calls return here and the match is not repeated.
    if (activity.isReady) return

    // Buscamos el teléfono del usuario en la lista de ganadores
    val phone = activity.userPhoneNumber
    val winners = activity.dailyWinners
    if (phone == null || winners.isNullOrEmpty()) return

    // Only an exact match on the "user_phone" field counts, and the first match found is used.
    val winnerDoc = winners.find { (it as? Map<*, *>)?.get("user_phone") == phone }
    if (winnerDoc != null) {
        activity.isReady = true
        // The winner is offered the reward options, with the payment-method check
        activity.lifecycleScope.launch(Dispatchers.Main) { ClaimVerificationCoroutine(activity, phone) }
    }
}
