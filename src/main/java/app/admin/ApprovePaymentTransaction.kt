/*
 * Approves one payment report inside a single Firestore transaction. It first reads the report's
 * status and aborts if it is already approved. It then deletes the given document paths and writes
 * the paid, gifted and pending reservations of each card group through the activity's
 * saveReservation. Last, it marks the report approved and stamps the player's loyalty document.
 * Every write goes through the passed transaction, so either all of them are applied or none are.
 */
package app.admin

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.ui.admin.AdminActivity

class ApprovePaymentTransaction(
    private val activity: AdminActivity,
    private val report: PaymentReport,
    private val deletePaths: List<String>,
    private val entries: List<Quadruple<String, ArrayList<Map<String, Any>>, ArrayList<Map<String, Any>>, ArrayList<Map<String, Any>>>>,
    private val userId: String,
    private val email: String,
    private val phone: String,
    private val playerName: String,
    private val skin: String
) : Transaction.Function<Transaction> {
    override fun apply(firestoreTransaction: Transaction): Transaction {
        val firestore = activity.firestore
        val docRef = firestore.collection("payment_reports").document(report.docId)
        // The report is read through the transaction before any write, as Firestore requires, so
        // the approved check sees the same state that the writes commit against.
        val currentSnap = firestoreTransaction.get(docRef)
        // A report with no status field counts as pending, so it can still be approved.
        val currentStatus = currentSnap.getString("status") ?: "pending"
        
        // Throwing here fails the whole transaction, so a report that is already approved never
        // gets its reservations written a second time.
        if (currentStatus == "approved") throw FirebaseFirestoreException("ALERTA DE DUPLICADO", FirebaseFirestoreException.Code.ABORTED)

        // Each path is deleted exactly as given; an empty list deletes nothing.
        for (path in deletePaths) {
            firestoreTransaction.delete(firestore.document(path))
        }

        // Each group writes its paid, gifted and pending reservations
        for ((groupKey, paidCards, giftedCards, pendingCards) in entries) {
            // The path depends only on the default app's project id and userId, so every group
            // writes under the same reservations collection.
            val pathRes = "artifacts/${Firebase.firestore.app.options.projectId}/users/$userId/reservations"
            activity.saveReservation(
                pathRes,
                userId,
                email,
                phone,
                groupKey,
                report,
                playerName,
                skin,
                firestoreTransaction,
                paidCards,
                "paid",
                false
            )
            // Gifted cards are the only call that passes true as the last argument.
            activity.saveReservation(
                pathRes,
                userId,
                email,
                phone,
                groupKey,
                report,
                playerName,
                skin,
                firestoreTransaction,
                giftedCards,
                "gifted",
                true
            )
            activity.saveReservation(
                pathRes,
                userId,
                email,
                phone,
                groupKey,
                report,
                playerName,
                skin,
                firestoreTransaction,
                pendingCards,
                "pending",
                false
            )
        }

        // The status is set only after all reservation writes are queued, and that same
        // transaction commits them all together.
        firestoreTransaction.update(docRef, "status", "approved")

        // Merging keeps the loyalty document's other fields and adds only a server-side timestamp.
        // The document key is report.userId, not the userId parameter. Firestore's set returns the
        // same transaction, so that is what the function returns.
        return firestoreTransaction.set(
            firestore.collection("loyalty_points")
                .document(report.userId),
            mapOf("lastInteraction" to FieldValue.serverTimestamp()),
            SetOptions.merge()
        )
    }
}
