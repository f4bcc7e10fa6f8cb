/*
 * Builds an end-of-day report in Firestore, then deletes or resets day data according to the flags
 * in ArchiveOptions. It reads settled payment reports, the two live winner documents, the pricing
 * document, and every reservations and raffle_reservations subcollection, and tallies items per
 * game: noche, tarde and raffle. It writes one performance_reports document, and only after that
 * write do the reset steps run, each committing its own batch. The outcome goes to
 * ArchiveDaySuccessAction or ArchiveDayFailureAction on the main dispatcher, and any exception
 * skips all steps that had not yet run.
 */
package app.admin

import android.content.Context
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Saves a performance report of the current day, then clears the data picked in [resetOptions].
 */
internal suspend fun AdminActivity.archiveDay(
    notes: String,
    resetOptions: ArchiveOptions
) {
    // Gets one message per reset step that ran, in step order, and is handed to the success
    // action.
    val successMsgList = mutableListOf<String>()
    try {
        val firestore = this.firestore
        // The same status list selects the saved references here and the reports deleted in the
        // deletePaymentReports step, so both cover the same documents.
        val validStatuses = listOf("approved", "rejected", "archived_rejected", "archived_approved")

        val paymentDocs = firestore.collection("payment_reports").whereIn("status", validStatuses).get().await()
        // Keeps reference, phone and name for each settled report whose referenceDigits is
        // present, not blank and not "----"; a missing phone or name becomes "N/A".
        val savedRefs = paymentDocs.documents.mapNotNull { doc ->
            val ref = doc.getString("referenceDigits") ?: ""
            if (ref.isBlank() || ref == "----") null else mapOf(
                "reference" to ref,
                "phone" to (doc.getString("userPhone") ?: "N/A"),
                "name" to (doc.getString("userName") ?: "N/A")
            )
        }

        val liveDoc = firestore.collection("daily_winners").document("live").get().await()
        val liveDocTarde = firestore.collection("daily_winners").document("live_afternoon").get().await()
        // The cast checks only that the field is a List, since generic element types are erased at
        // runtime; a missing or non-list field gives an empty list.
        val winners = liveDoc["winners"] as? List<Map<String, Any>> ?: emptyList()
        val winnersTarde = liveDocTarde["winners"] as? List<Map<String, Any>> ?: emptyList()

        val contentDoc = firestore.collection("public_site_content").document("bingo_pricing").get().await()
        // Missing pricing fields default to 0.0, which makes gross income, house cut and prize
        // pool zero for that game.
        val cardPrice = contentDoc.getDouble("card_price") ?: 0.0
        val houseCutPercent = contentDoc.getDouble("house_percentage") ?: 0.0
        val raffleCardPrice = contentDoc.getDouble("raffle_ticket_price") ?: 0.0
        val raffleHouseCutPercent = contentDoc.getDouble("raffle_house_percentage") ?: 0.0

        // collectionGroup reads every subcollection with this name anywhere in the database, not
        // just one parent's.
        val reservationsSnapshot = firestore.collectionGroup("reservations").get().await()
        val raffleSnapshot = firestore.collectionGroup("raffle_reservations").get().await()

        val allReservationsData = mutableListOf<Map<String, Any>>()
        var totalPaidCardsNoche = 0
        var totalPaidCardsTarde = 0
        var totalPaidRaffleTickets = 0
        // A set, so a phone with several confirmed reservations counts once in totalUsers; pending
        // reservations never add a phone.
        var confirmedUsers = mutableSetOf<String>()

        var giftedNoche = 0
        var giftedRedeemedNoche = 0
        var dinamicaCardsNoche = 0
        var giftedTarde = 0
        var giftedRedeemedTarde = 0
        var dinamicaCardsTarde = 0
        var giftedRaffle = 0
        var giftedRedeemedRaffle = 0
        var dinamicaTickets = 0

        var pendingTotalNoche = 0
        var pendingTotalTarde = 0
        var pendingTotalRaffle = 0

        // Maps an admin name to the number of items in paid reservations credited to that admin.
        val workStats = mutableMapOf<String, Int>()
        (reservationsSnapshot.documents + raffleSnapshot.documents).forEach { doc ->
            val data = doc.data ?: return@forEach
            // Raffle versus bingo is decided only by the document path containing
            // "raffle_reservations".
            val isRaffle = doc.reference.path.contains("raffle_reservations")
            val docType = if (isRaffle) "raffle" else "bingo"
            // A copy tagged with id, path and type goes into the report's reservations list; the
            // counts below read the untagged data.
            val mutableData = data.toMutableMap()
            mutableData["id"] = doc.id
            mutableData["path"] = doc.reference.path
            mutableData["type"] = docType
            allReservationsData.add(mutableData)

            val reservedItems = data["reservedItems"] as? List<Map<String, Any>> ?: emptyList()
            val count = reservedItems.size
            // A missing paymentStatus counts as pending, and a missing gameId counts as noche.
            val status = data["paymentStatus"] as? String ?: "pending"
            val phone = data["userPhone"] as? String ?: ""
            val gId = data["gameId"] as? String ?: "noche"

            var gifted = 0
            var redeemed = 0
            // Only gifted reservations split their items: an item counts as redeemed only when
            // isRedeemed is exactly true, so 3 items with one redeemed give gifted 2 and redeemed
            // 1.
            if (status == "gifted") {
                reservedItems.forEach { if (it["isRedeemed"] == true) redeemed++ else gifted++ }
            }

            if (status == "paid") {
                val primeraPagado = data["primeraAccionPagado"] as? Map<*, *>
                val history = data["history"] as? List<Map<*, *>>
                // The admin who confirmed the payment; falls back to the first history entry
                val adminName = when {
                    // An adminName on primeraAccionPagado takes priority over anything in history.
                    primeraPagado != null && primeraPagado["adminName"] != null -> 
                        primeraPagado["adminName"].toString()
                    history != null && history.isNotEmpty() -> {
                        // Matches the first entry whose action, lowercased, contains "pagado",
                        // "fusión" or "paid".
                        val paidStep = history.find { 
                            it["action"]?.toString()?.lowercase()?.let { action ->
                                action.contains("pagado") || action.contains("fusión") || action.contains("paid")
                            } ?: false
                        }
                        // If no step matches, or the match has no adminName, the first history
                        // entry is used, and if that has none the name is "Desconocido".
                        val target = if (paidStep != null && paidStep["adminName"] != null) paidStep else history.first()
                        target["adminName"]?.toString() ?: "Desconocido"
                    }
                    else -> "Desconocido"
                }
                // Paid reservations with no items add no workStats entry.
                if (count > 0) {
                    workStats[adminName] = (workStats[adminName] ?: 0) + count
                }
            }

            // Raffle documents never reach the tarde or noche branches, whatever their gameId; any
            // status other than gifted, paid or dinamica counts as pending.
            if (isRaffle) {
                when (status) {
                    "gifted" -> { giftedRaffle += gifted; giftedRedeemedRaffle += redeemed; confirmedUsers.add(phone) }
                    "paid" -> { totalPaidRaffleTickets += count; confirmedUsers.add(phone) }
                    "dinamica" -> { dinamicaTickets += count; confirmedUsers.add(phone) }
                    else -> pendingTotalRaffle += count
                }
            } else if (gId == "tarde") {
                // Only gameId exactly "tarde" lands here; every other value, including a missing
                // one, is tallied as noche.
                when (status) {
                    "gifted" -> { giftedTarde += gifted; giftedRedeemedTarde += redeemed; confirmedUsers.add(phone) }
                    "paid" -> { totalPaidCardsTarde += count; confirmedUsers.add(phone) }
                    "dinamica" -> { dinamicaCardsTarde += count; confirmedUsers.add(phone) }
                    else -> pendingTotalTarde += count
                }
            } else {
                when (status) {
                    "gifted" -> { giftedNoche += gifted; giftedRedeemedNoche += redeemed; confirmedUsers.add(phone) }
                    "paid" -> { totalPaidCardsNoche += count; confirmedUsers.add(phone) }
                    "dinamica" -> { dinamicaCardsNoche += count; confirmedUsers.add(phone) }
                    else -> pendingTotalNoche += count
                }
            }
        }

        // Only paid items produce income: 10 paid noche cards at 5.0 with house_percentage 20 give
        // gross 50.0, house cut 10.0 and prize pool 40.0.
        val grossNoche = totalPaidCardsNoche * cardPrice
        val houseCutNoche = grossNoche * (houseCutPercent / 100.0)
        val prizePoolNoche = grossNoche - houseCutNoche

        val grossTarde = totalPaidCardsTarde * cardPrice
        val houseCutTarde = grossTarde * (houseCutPercent / 100.0)
        val prizePoolTarde = grossTarde - houseCutTarde

        val grossRaffle = totalPaidRaffleTickets * raffleCardPrice
        val houseCutRaffle = grossRaffle * (raffleHouseCutPercent / 100.0)
        val prizePoolRaffle = grossRaffle - houseCutRaffle

        val dailyStatsNoche = mapOf(
            "paid" to totalPaidCardsNoche,
            "gifted" to giftedNoche,
            "dinamica" to dinamicaCardsNoche,
            "redeemed" to giftedRedeemedNoche,
            "pending" to pendingTotalNoche,
            "grossIncome" to grossNoche,
            "houseCut" to houseCutNoche,
            "prizePool" to prizePoolNoche,
            "cardPrice" to cardPrice,
            "housePercentage" to houseCutPercent
        )

        val dailyStatsTarde = mapOf(
            "paid" to totalPaidCardsTarde,
            "gifted" to giftedTarde,
            "dinamica" to dinamicaCardsTarde,
            "redeemed" to giftedRedeemedTarde,
            "pending" to pendingTotalTarde,
            "grossIncome" to grossTarde,
            "houseCut" to houseCutTarde,
            "prizePool" to prizePoolTarde,
            "cardPrice" to cardPrice,
            "housePercentage" to houseCutPercent
        )

        val raffleStatsMap = mapOf(
            "paid" to totalPaidRaffleTickets,
            "gifted" to giftedRaffle,
            "dinamica" to dinamicaTickets,
            "redeemed" to giftedRedeemedRaffle,
            "pending" to pendingTotalRaffle,
            "grossIncome" to grossRaffle,
            "houseCut" to houseCutRaffle,
            "prizePool" to prizePoolRaffle,
            "ticketPrice" to raffleCardPrice,
            "housePercentage" to raffleHouseCutPercent
        )

        // Combined bingo stats add noche and tarde only; raffle figures stay in raffleStats,
        // though totalHouseCut includes them.
        val dailyStats = mapOf(
            "paid" to (totalPaidCardsNoche + totalPaidCardsTarde),
            "gifted" to (giftedNoche + giftedTarde),
            "dinamica" to (dinamicaCardsNoche + dinamicaCardsTarde),
            "redeemed" to (giftedRedeemedNoche + giftedRedeemedTarde),
            "pending" to (pendingTotalNoche + pendingTotalTarde),
            "grossIncome" to (grossNoche + grossTarde),
            "houseCut" to (houseCutNoche + houseCutTarde),
            "prizePool" to (prizePoolNoche + prizePoolTarde),
            "cardPrice" to cardPrice,
            "housePercentage" to houseCutPercent
        )

        val totalHouseCut = houseCutNoche + houseCutTarde + houseCutRaffle

        // reportDate is filled in by the Firestore server when the document is written, not taken
        // from the device clock.
        val report = hashMapOf(
            "reportDate" to FieldValue.serverTimestamp(),
            "notes" to notes,
            "totalUsers" to confirmedUsers.size,
            "winners_list" to winners,
            "winners_list_tarde" to winnersTarde,
            "bingoStatsNoche" to dailyStatsNoche,
            "bingoStatsTarde" to dailyStatsTarde,
            "bingoStats" to dailyStats,
            "raffleStats" to raffleStatsMap,
            "totalHouseCut" to totalHouseCut,
            "reservations" to allReservationsData,
            "version_calculo" to "v3",
            "adminWorkStats" to workStats,
            "savedReferences" to savedRefs
        )
        // Awaited before any reset step, so data is cleared only after the report exists; if this
        // write throws, the catch runs and nothing is deleted.
        firestore.collection("performance_reports").add(report).await()

        if (resetOptions.clearPromoCredits) {
            // Deletes at most 400 promo credits per call, keeping the batch under Firestore's
            // 500-write limit; the message is added only when something was deleted.
            val start = firestore.collection("promo_credits").limit(400).get().await()
            if (!start.isEmpty) {
                val batch = firestore.batch()
                start.documents.forEach { batch.delete(it.reference) }
                batch.commit().await()
                successMsgList.add("Créditos promo borrados")
            }
        }

        if (resetOptions.deleteReservations) {
            // Pairs each reservation collection with its lock collection; each pair gets one
            // batch, committed after all its documents are processed.
            listOf("reservations" to "card_locks", "raffle_reservations" to "raffle_number_locks").forEach { (col, lockCol) ->
                val snap = firestore.collectionGroup(col).get().await()
                val batch = firestore.batch()
                snap.documents.forEach { doc ->
                    val data = doc.data ?: return@forEach
                    val items = data["reservedItems"] as? List<Map<String, Any>> ?: emptyList()
                    val keptItems = mutableListOf<Map<String, Any>>()
                    val released = mutableListOf<Map<String, Any>>()

                    // Items saved for the next game stay reserved; the others release their locks
                    items.forEach {
                        // Kept items lose the flag, so they are released at the following reset
                        // unless saved again.
                        if (it["isSavedForNextGame"] == true) {
                            val updatedItem = it.toMutableMap().apply { remove("isSavedForNextGame") }
                            keptItems.add(updatedItem)
                        } else {
                            released.add(it)
                        }
                    }

                    // A reservation with no kept items is deleted; otherwise it is rewritten with
                    // only the kept items, set back to pending and given a new timestamp.
                    if (keptItems.isEmpty()) batch.delete(doc.reference)
                    else batch.update(doc.reference, mapOf("reservedItems" to keptItems, "paymentStatus" to "pending", "timestamp" to FieldValue.serverTimestamp()))
                    
                    released.forEach { 
                        // Items without an id release no lock.
                        it["id"]?.toString()?.let { fullIdWithGame ->
                            var localIdWithGame = fullIdWithGame
                            // Card lock ids carry the game: item id "12" in a tarde reservation
                            // deletes card_locks/12_tarde, any other gameId deletes 12_noche, and
                            // raffle locks use the id as is.
                            if (lockCol == "card_locks") {
                                val gId = data["gameId"] as? String
                                val sfx = if (gId == "tarde") "_tarde" else "_noche"
                                localIdWithGame += sfx
                            }
                            batch.delete(firestore.collection(lockCol).document(localIdWithGame)) 
                        } 
                    }
                }
                batch.commit().await()
            }
            // Added after both collections are processed, even when neither had documents.
            successMsgList.add("Reservaciones eliminadas")
        }

        if (resetOptions.resetVotes) {
            val votesSnap = firestore.collection("modalidad_votos").get().await()
            val batch = firestore.batch()
            // Only the two voter lists are emptied; other fields of each vote document are left as
            // they are.
            votesSnap.documents.forEach { batch.update(it.reference, mapOf("voters" to emptyList<String>(), "voters_afternoon" to emptyList<String>())) }
            batch.commit().await()
            successMsgList.add("Votos reseteados")
        }

        if (resetOptions.resetDinamica) {
            // One batch covers all three collections; participaciones is capped at 400 documents
            // per call while the other two are read in full.
            val b = firestore.batch()
            firestore.collection("dinamica_winning_numbers").get().await().documents.forEach { b.delete(it.reference) }
            firestore.collection("dinamica_participaciones").limit(400).get().await().documents.forEach { b.delete(it.reference) }
            firestore.collection("dinamica_credits").get().await().documents.forEach { b.delete(it.reference) }
            b.commit().await()
            successMsgList.add("Dinámica reiniciada")
        }

        if (resetOptions.deletePaymentReports) {
            // Re-queries 400 at a time until nothing is left, so every report with a settled
            // status is deleted while other statuses stay.
            do {
                val snap = firestore.collection("payment_reports").whereIn("status", validStatuses).limit(400).get().await()
                if (!snap.isEmpty) {
                    val b = firestore.batch(); snap.documents.forEach { b.delete(it.reference) }; b.commit().await()
                }
            } while (!snap.isEmpty)
            successMsgList.add("Reportes limpios")
        }

        if (resetOptions.resetLiveStats) {
            val b = firestore.batch()
            // Merge writes only participatingUsers, creating the document if it is missing and
            // leaving its other fields untouched.
            b.set(firestore.collection("public_site_content").document("stats_live"), mapOf("participatingUsers" to emptyList<String>()), SetOptions.merge())
            b.set(firestore.collection("public_site_content").document("stats_live_afternoon"), mapOf("participatingUsers" to emptyList<String>()), SetOptions.merge())
            b.commit().await()
            successMsgList.add("Stats en vivo reseteadas")
        }

        // Local PromoPrefs are cleared on every successful run, whatever reset flags were chosen.
        getSharedPreferences("PromoPrefs", Context.MODE_PRIVATE).edit().clear().apply()

        // The success action runs on the main dispatcher with the collected messages.
        withContext(Dispatchers.Main) {
            ArchiveDaySuccessAction(this@archiveDay, successMsgList, null).invoke(this, null)
        }

    } catch (e: Exception) {
        // Steps committed before the exception stay committed; the exception itself is passed to
        // the failure action.
        withContext(Dispatchers.Main) {
            ArchiveDayFailureAction(null, this@archiveDay, e).invoke(this, null)
        }
    }
}
