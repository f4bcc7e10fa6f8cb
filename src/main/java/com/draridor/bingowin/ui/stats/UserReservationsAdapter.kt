package com.draridor.bingowin.ui.stats

import app.ui.dispatch.CardInPlay
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Builds the cards-in-play row of one reservation document.
 */
object UserReservationsAdapter {
    /**
     * One row per reservation: its reserved card numbers are joined, e.g. "12, 40". A reservation
     * counts as redeemed when one of its items says so or its status is "redeemed" or "canjeada".
     */
    fun mapToGameStatsCard(
        document: DocumentSnapshot,
        originalPosition: Int,
        paymentStatus: String,
        formattedTime: String,
        dateString: String
    ): CardInPlay {
        @Suppress("UNCHECKED_CAST")
        val items = document.get("reservedItems") as? List<Map<String, Any>> ?: emptyList()
        val numbers = items.joinToString(", ") { (it["number"] as? Number)?.toLong()?.toString() ?: "?" }
        val redeemed = items.any { it["isRedeemed"] == true } ||
            paymentStatus == "redeemed" || paymentStatus == "canjeada"
        return CardInPlay(
            document.getString("userName") ?: "Usuario",
            numbers,
            document.getString("userPhone") ?: "",
            paymentStatus,
            redeemed,
            document.getString("gameId") ?: "noche"
        )
    }
}
