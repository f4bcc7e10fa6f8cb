/*
 * Counts a user's reserved cards for the activity's current game and shows the totals in a summary
 * panel. It queries every "reservations" collection for the user's phone and sums the
 * reservedItems sizes into a pending total and an in-play total. It then stores the pending total
 * on the activity and updates the panel on the main thread.
 */
package app.reserve

import android.util.Log
import android.view.View
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

object PendingSummaryLoader {

    /** Cuenta las cartas pendientes y en juego del usuario en la sesión actual y actualiza el panel */
    suspend fun load(activity: ReserveCardsActivity, userPhone: String) {
        var totalPendingCards = 0
        var totalInPlayCards = 0

        try {
            val reservationsSnapshot = activity.db.collectionGroup("reservations")
                .whereEqualTo("userPhone", userPhone)
                .get()
                .await()

            val sesionesEnJuego = listOf("paid", "gifted", "dinamica", "redeemed")

            for (doc in reservationsSnapshot.documents) {
                val paymentStatus = doc.getString("paymentStatus") ?: "unknown"
                // A document without a gameId counts as "noche".
                val gameId = doc.getString("gameId") ?: "noche"

                if (gameId == activity.gameId) {
                    // A missing or non-list reservedItems counts as zero cards.
                    val cardsArray = doc.get("reservedItems") as? List<*> ?: emptyList<Any>()
                    val cardsInDoc = cardsArray.size

                    // "pending" is matched ignoring case, but in-play statuses must match exactly.
                    // For example, documents of 3 items "pending" and 2 items "paid" give 3
                    // pending and 2 in play; other statuses count in neither total.
                    if (paymentStatus.equals("pending", ignoreCase = true)) {
                        totalPendingCards += cardsInDoc
                    } else if (sesionesEnJuego.contains(paymentStatus)) {
                        totalInPlayCards += cardsInDoc
                    }
                }
            }
        } catch (e: Exception) {
            // After a failure, the totals keep whatever was counted before it. A failed query
            // therefore leaves both at 0, and the panel is hidden.
            Log.e("ReserveCardsActivity", "Error al actualizar resumen", e)
        }

        activity.pendingCount = totalPendingCards

        withContext(Dispatchers.Main) {
            if (totalPendingCards > 0 || totalInPlayCards > 0) {
                activity.myCardsCountText?.text = "Pendientes: $totalPendingCards"
                activity.myCardsNameText?.text = "En Juego: $totalInPlayCards"

                // The slide-in runs only when the panel is not already shown, so repeated updates
                // just change the text.
                if (activity.myCardsSummaryContainer.visibility != View.VISIBLE) {
                    activity.myCardsSummaryContainer.alpha = 0f
                    activity.myCardsSummaryContainer.translationY = -100f
                    activity.myCardsSummaryContainer.visibility = View.VISIBLE
                    activity.myCardsSummaryContainer.animate()
                        .translationY(0f).alpha(1f).setDuration(400L).start()
                }
            } else {
                // Both totals are zero here.
                activity.myCardsSummaryContainer.visibility = View.GONE
            }
        }
    }
}
