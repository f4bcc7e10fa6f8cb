package app.reserve

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ReservationsSyncer {

    /**
     * Aplica el snapshot de reservaciones encima de las cartas.
     * La actualización de vistas (dialog de detalle) corre en el hilo de UI.
     */
    suspend fun sync(snapshot: QuerySnapshot?, activity: ReserveCardsActivity) {
        val reservedIds = mutableSetOf<String>()
        val currentReservations = LinkedHashMap<Int, String>()
        // A null snapshot yields no reservations, so every card ends up unreserved and the owner
        // map empty.
        snapshot?.documents?.forEach { doc ->
            val gameIdInDoc = doc.getString("gameId")
            // Only "tarde" documents are dropped, and only in the "noche" session; documents with
            // no gameId are kept.
            if (activity.gameId == "noche" && gameIdInDoc == "tarde") return@forEach
            val userName = doc.getString("userName") ?: "Jugador"
            // A missing or non-list field counts as no items.
            val itemsList = doc.get("reservedItems") as? List<Map<String, Any>> ?: emptyList()
            itemsList.forEach { map ->
                val itemId = map["id"] as? String
                if (itemId != null) {
                    reservedIds.add(itemId)
                    // "item12" gives 12; ids without a numeric suffix still mark the card reserved
                    // but record no owner.
                    val num = itemId.removePrefix("item").toIntOrNull()
                    // If several documents hold the same number, the last one's user wins.
                    if (num != null) currentReservations[num] = userName
                }
            }
        }

        // Forzar actualización en la UI (MainThread). The cards are read and replaced there too, where
        // the first load sets them, so a sync that overlaps that load doesn't put back an empty list.
        withContext(Dispatchers.Main) {
        val updatedList = activity.cards.map { card ->
            val idString = "item${card.number}"
            // Copies only when the flag changes, keeping the same instance otherwise.
            val isReserved = reservedIds.contains(idString)
            // IMPORTANTE: Mantenemos el .selected que ya tenía la carta local
            if (card.isReserved != isReserved) CardItem(card.number, isReserved, card.isSelected) else card
        }

        activity.cards = updatedList

            // Replaces the whole map, so owners absent from this snapshot disappear.
            activity.reservedByCard.apply {
                clear()
                putAll(currentReservations)
            }
            activity.applyFilter()
            
            // Si el diálogo está abierto, actualizamos el botón según el estado de la carta
            val currentDialog = activity.cardDialog
            val currentSelectedId = activity.currentCardNumber
            if (currentDialog != null && currentSelectedId != null) {
                val currentCard = activity.cards.find { it.number == currentSelectedId }
                if (currentCard != null) {
                    val btnReserve = currentDialog.findViewById<Button>(R.id.btn_confirm_action)
                    val tvOccupied = currentDialog.findViewById<TextView>(R.id.tv_reserved_by)
                    if (btnReserve != null && tvOccupied != null) {
                        if (currentCard.isReserved) {
                            btnReserve.visibility = View.GONE
                            tvOccupied.visibility = View.VISIBLE
                            // Used when the card is reserved but no owner was recorded for its
                            // number.
                            val owner = activity.reservedByCard[currentSelectedId] ?: "Otro Jugador"
                            tvOccupied.text = "RESERVADA POR:\n${owner.uppercase()}"
                        } else {
                            tvOccupied.visibility = View.GONE
                            btnReserve.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
