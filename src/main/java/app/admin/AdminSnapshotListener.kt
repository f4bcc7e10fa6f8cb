/*
 * Turns Firestore snapshot events into updates of the admin screen; the mode fixed at construction
 * picks one branch of onEvent for every event. Modes 0, 3, 4 and any mode above 5 cast the value
 * to a QuerySnapshot, while modes 1, 2 and 5 cast it to a DocumentSnapshot, so each instance must
 * be registered on a query or document matching its mode. Each branch reads fields with defaults
 * for missing values and writes straight into views, flags and adapters owned by the activity.
 * Mode 1 also stores game state on the activity, where other code can read it. Mode 0 adds a
 * second one-shot query before its report list is handed on.
 */
package app.admin

import android.util.Log
import androidx.core.content.ContextCompat
import app.callbacks.ResultHandler
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import java.text.NumberFormat
import java.util.Locale

/**
 * mode is a val, so one instance always handles one kind of snapshot for its whole life.
 */
class AdminSnapshotListener(
    val activity: AdminActivity,
    val mode: Int
) : EventListener<Any> {

    override fun onEvent(value: Any?, error: FirebaseFirestoreException?) {
        when (mode) {
            0 -> {
                // Process reports list
                val snapshot = value as QuerySnapshot?
                if (error != null) {
                    // The error is checked only after the cast; on error no report is built and
                    // the panel switches to its empty state.
                    Log.e("PaymentPanel", "Error al escuchar reportes", error)
                    activity.setPaymentsViewState("empty")
                    return
                }
                if (snapshot != null && !snapshot.isEmpty) {
                    // Missing fields get defaults: userId falls back to the document id, status to
                    // "pending", createdAt to the current time, and referenceDigits is trimmed or
                    // shown as "----". Non-numeric entries in cardsPending and non-map entries in
                    // cardsDetails are dropped.
                    val auxList = snapshot.documents.map { doc ->
                        PaymentReport(
                            docId = doc.id,
                            userId = doc.getString("userId") ?: doc.id,
                            userName = doc.getString("userName") ?: "N/A",
                            userPhone = doc.getString("userPhone") ?: "",
                            cardsPending = (doc.get("cardsPending") as? List<*>)?.mapNotNull { numValue -> (numValue as? Number)?.toLong() } ?: emptyList(),
                            cardsDetails = (doc.get("cardsDetails") as? List<*>)?.mapNotNull { innerMap -> innerMap as? Map<String, Any> } ?: emptyList(),
                            totalAmount = doc.getDouble("totalAmount") ?: 0.0,
                            referenceDigits = doc.getString("referenceDigits")?.trim() ?: "----",
                            screenshotUrl = doc.getString("screenshotUrl") ?: "",
                            createdAt = doc.getTimestamp("createdAt") ?: Timestamp.now(),
                            status = doc.getString("status") ?: "pending"
                        )
                    }
                    if (auxList.isEmpty()) {
                        activity.setPaymentsViewState("empty")
                    } else {
                        // One-shot query for reports with any of the four listed statuses; auxList
                        // goes to both the success and the failure handler, so the mapped reports
                        // travel with either outcome.
                        activity.firestore.collection("payment_reports")
                            .whereIn("status", listOf("approved", "rejected", "archived_rejected", "archived_approved"))
                            .get()
                            .addOnSuccessListener(SuccessDispatcher(ResultHandler(3, auxList, activity), 17))
                            .addOnFailureListener(admin.FailureListener(0, activity, auxList))
                    }
                } else {
                    activity.setPaymentsViewState("empty")
                }
            }
            1 -> {
                // game control state
                val snapshot = value as DocumentSnapshot?
                if (snapshot != null && snapshot.exists()) {
                    // A missing isPaused counts as paused, a missing gameActive as inactive and a
                    // missing activeSource as "none"; these flags drive the colours, status text
                    // and button states below.
                    activity.isPausedFlag = snapshot.getBoolean("isPaused") ?: true
                    activity.isGameActiveFlag = snapshot.getBoolean("gameActive") ?: false
                    activity.activeSourceFlag = snapshot.getString("activeSource") ?: "none"
                    activity.currentWinningNumber = snapshot.getLong("currentNumber")
                    
                    @Suppress("UNCHECKED_CAST")
                    activity.calledNumbersList = snapshot.get("calledNumbers") as? List<Long> ?: emptyList()
                    
                    val frequency = snapshot.getLong("frequency") ?: 10L
                    val currentRound = snapshot.getLong("currentRound") ?: 1L
                    
                    activity.currentRoundTextView.text = "RONDA $currentRound"
                    // The field is overwritten only while it lacks focus, so a value the admin is
                    // typing is not replaced by an incoming snapshot.
                    if (!activity.frequencyEditText.hasFocus()) {
                        activity.frequencyEditText.setText(frequency.toString())
                    }
                    
                    val activePatternId = snapshot.getString("activePattern")
                    if (activePatternId != null && activity.modalities2.isNotEmpty()) {
                        val currentSpinnerIdx = activity.modalitySpinner.selectedItemPosition
                        val idx = activity.modalities2.indexOfFirst { modalityModel -> modalityModel.id == activePatternId }
                        // The spinner is moved only when the pattern is found and differs from the
                        // current selection, so a snapshot repeating the same pattern triggers
                        // nothing.
                        if (idx >= 0 && idx != currentSpinnerIdx) activity.selectPatternProgrammatically(idx, activePatternId)
                    }
                    
                    if (activity.isPausedFlag) {
                        activity.pipLetterTextView.setTextColor(ContextCompat.getColor(activity, R.color.gold_premium))
                        activity.pipNumberTextView.setTextColor(ContextCompat.getColor(activity, R.color.gold_premium))
                    } else {
                        activity.pipLetterTextView.setTextColor(activity.colorCardReserved)
                        activity.pipNumberTextView.setTextColor(activity.colorTextPrimary)
                    }
                    
                    val currentNum = activity.currentWinningNumber
                    // A null, zero or negative number shows an empty letter and "--".
                    if (currentNum != null && currentNum > 0L) {
                        // The letter comes from the number's block of fifteen: 47 falls in 46..60
                        // and gets "G"; a number above 75 gets no letter, though the number itself
                        // is still shown.
                        activity.pipLetterTextView.text = when (currentNum.toInt()) {
                            in 1..15 -> "B"
                            in 16..30 -> "I"
                            in 31..45 -> "N"
                            in 46..60 -> "G"
                            in 61..75 -> "O"
                            else -> ""
                        }
                        activity.pipNumberTextView.text = activity.currentWinningNumber.toString()
                    } else {
                        activity.pipLetterTextView.text = ""
                        activity.pipNumberTextView.text = "--"
                    }
                    
                    val numbersCount = activity.calledNumbersList.size
                    // The count is shown against a fixed 75, so 12 called numbers read "12/75".
                    activity.calledNumbersCountTextView.text = "$numbersCount/75"
                    
                    // Branches are tried in order: "web" wins regardless of pause, and for any
                    // other source gameActive decides, so activeSource "none" with gameActive true
                    // gives "Estado: Inactivo", with false "Estado: No iniciado".
                    val statusText = when {
                        activity.activeSourceFlag == "web" -> "Estado: Control desde Web"
                        activity.activeSourceFlag == "server" && activity.isPausedFlag -> "Estado: En Pausa (Servidor)"
                        activity.activeSourceFlag == "server" && !activity.isPausedFlag -> "Estado: En Juego (Servidor)"
                        !activity.isGameActiveFlag -> "Estado: No iniciado"
                        else -> "Estado: Inactivo"
                    }
                    activity.statusTextView.text = statusText
                    
                    // All four controls are disabled only while the source is "web"; every other
                    // source, including "none", leaves them enabled.
                    val interactable = activity.activeSourceFlag != "web"
                    activity.toggleButton.isEnabled = interactable
                    activity.resetButton.isEnabled = interactable
                    activity.saveFrequencyButton.isEnabled = interactable
                    activity.frequencyEditText.isEnabled = interactable
                    
                    // The pause and resume labels appear only for the "server" source; any other
                    // source shows the start label.
                    activity.toggleButton.text = if (activity.activeSourceFlag == "server") {
                        if (activity.isPausedFlag) "REANUDAR (SERVIDOR)" else "PAUSAR (SERVIDOR)"
                    } else {
                        "INICIAR (SERVIDOR)"
                    }
                }
            }
            2 -> {
                // card and money statistics
                val snapshot = value as DocumentSnapshot?
                if (error != null || snapshot == null || !snapshot.exists()) return
                // Each counter is clamped at zero, so a stored -3 displays as 0; a missing field
                // also shows 0.
                var paidCards = snapshot.getLong("paidCards")?.toInt() ?: 0
                paidCards = maxOf(0, paidCards)
                var giftedCards = snapshot.getLong("giftedCards")?.toInt() ?: 0
                giftedCards = maxOf(0, giftedCards)
                var dinamicaCards = snapshot.getLong("dinamicaCards")?.toInt() ?: 0
                dinamicaCards = maxOf(0, dinamicaCards)
                var redeemedCards = snapshot.getLong("redeemedCards")?.toInt() ?: 0
                redeemedCards = maxOf(0, redeemedCards)
                
                @Suppress("UNCHECKED_CAST")
                val participatingUsersCount = (snapshot.get("participatingUsers") as? List<String>)?.size ?: 0
                
                var totalMoneyCollected = snapshot.getDouble("totalMoneyCollected") ?: 0.0
                totalMoneyCollected = maxOf(0.0, totalMoneyCollected)
                
                // alphaScale is treated as a percentage withheld: 1000 collected with alphaScale
                // 30 gives 1000 × 0.7 = 700.
                val estimatedPayout = totalMoneyCollected * (1.0 - activity.alphaScale / 100.0)
                // The es-VE locale sets the separators and fraction digits are fixed at two, so
                // both amounts always print with exactly two decimals.
                val format = NumberFormat.getNumberInstance(Locale.Builder().setLanguage("es").setRegion("VE").build())
                format.minimumFractionDigits = 2
                format.maximumFractionDigits = 2
                
                activity.tvRepPaid.text = paidCards.toString()
                activity.tvRepGifted.text = giftedCards.toString()
                activity.tvRepDinamica.text = dinamicaCards.toString()
                activity.tvRepRedeemed.text = redeemedCards.toString()
                activity.tvRepUsers.text = participatingUsersCount.toString()
                activity.tvRepCapital.text = "Bs ${format.format(totalMoneyCollected)}"
                activity.tvRepPrize.text = "Bs ${format.format(estimatedPayout)}"
            }
            3 -> {
                // pending reserved items count
                val snapshot = value as QuerySnapshot?
                if (error != null || snapshot == null) return
                // Sums the lengths of every document's reservedItems list; documents with 3 and 2
                // items give 5, and a document without the list adds 0.
                var totalPending = 0
                for (doc in snapshot.documents) {
                    @Suppress("UNCHECKED_CAST")
                    val reservedItems = doc.get("reservedItems") as? List<Any>
                    totalPending += reservedItems?.size ?: 0
                }
                activity.tvRepPending.text = totalPending.toString()
            }
            4 -> {
                // Process winners list
                val snapshot = value as QuerySnapshot?
                if (error != null || snapshot == null) return
                // wonAt is kept nullable, so a winner without a timestamp still appears.
                val winnersList = snapshot.documents.map { doc ->
                    RouletteWinner(
                        name = doc.getString("userName") ?: "Desconocido",
                        phone = doc.getString("userPhone") ?: "",
                        wonAt = doc.getTimestamp("wonAt")
                    )
                }
                // The whole list is replaced and the adapter fully refreshed on every event.
                activity.gridAdapter.items = winnersList
                activity.gridAdapter.notifyDataSetChanged()
            }
            5 -> {
                // roulette configuration
                val snapshot = value as DocumentSnapshot?
                if (error != null || snapshot == null || !snapshot.exists()) return
                val cardStock = snapshot.getLong("cardStock") ?: 0L
                val totalPointsAwarded = snapshot.getLong("totalPointsAwarded") ?: 0L
                
                activity.tvRouletteCurrentStock.text = "Puntos Entregados: $totalPointsAwarded"
                // Same focus rule as the frequency field: a text field being edited is left alone.
                if (!activity.etRouletteStock.hasFocus()) {
                    activity.etRouletteStock.setText(cardStock.toString())
                }
                if (!activity.etRouletteAttempts.hasFocus()) {
                    // Missing maxAttempts and pointsAmount show 1 and 50.
                    activity.etRouletteAttempts.setText(snapshot.getLong("maxAttempts")?.toString() ?: "1")
                }
                if (!activity.etRoulettePoints.hasFocus()) {
                    activity.etRoulettePoints.setText(snapshot.getLong("pointsAmount")?.toString() ?: "50")
                }
                
                val targetGame = snapshot.getString("targetGameId") ?: "tarde"
                // Only "noche" selects the night session; any other value, including the "tarde"
                // default for a missing field, selects the afternoon session.
                if (targetGame == "noche") {
                    activity.rgRouletteTargetShift.check(R.id.radioNightSession)
                } else {
                    activity.rgRouletteTargetShift.check(R.id.radioAfternoonSession)
                }
            }
            else -> {
                // dinámica items status
                val snapshot = value as QuerySnapshot?
                if (error != null || snapshot == null) return
                // A missing status counts as "available" and winnerName may be null. Sorting is by
                // the document id string, so ids "10" and "2" sort as "10" before "2".
                val winningNumbersList = snapshot.documents.map { doc ->
                    WinningNumberStatus(
                        number = doc.id,
                        status = doc.getString("status") ?: "available",
                        winnerName = doc.getString("claimedByName")
                    )
                }.sortedBy { it.number }
                
                // Only status "claimed" is counted: 3 claimed documents out of 10 give "Estado: 3
                // reclamados de 10".
                val claimedCount = winningNumbersList.count { it.status == "claimed" }
                activity.tvDinamicaStatusCounter.text = "Estado: $claimedCount reclamados de ${winningNumbersList.size}"
                // The sorted list is handed to the adapter on every event, replacing the previous
                // list.
                activity.cardLayoutAdapter.submitList(winningNumbersList)
            }
        }
    }
}
