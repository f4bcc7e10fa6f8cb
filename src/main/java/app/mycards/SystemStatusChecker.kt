/*
 * Reads the system_status document to learn whether the card's turn is open, then runs the
 * redemption confirmation step on the main thread. A failed read goes to TurnCheckErrorCoroutine
 * instead.
 */
package app.mycards

import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import app.bingo.BingoCardItem

suspend fun checkSystemStatus(activity: MyCardsActivity, card: BingoCardItem) {
    try {
        val statusDoc = activity.firestore.collection("public_site_content")
            .document("system_status")
            .get()
            .await()

        // Any gameId other than "tarde" counts as the night turn, and a missing flag counts as
        // closed.
        val isTurnoTarde = (card.gameId == "tarde")
        val turnoAbierto = if (isTurnoTarde) {
            statusDoc.getBoolean("bingo_enabled_tarde") ?: false
        } else {
            statusDoc.getBoolean("bingo_enabled_noche") ?: false
        }

        withContext(Dispatchers.Main) {
            redeemConfirmDialogTask(activity, isTurnoTarde, turnoAbierto, card)
        }
    } catch (fail: Exception) {
        withContext(Dispatchers.Main) {
            TurnCheckErrorCoroutine(activity, fail, null).invoke(this, null)
        }
    }
}
