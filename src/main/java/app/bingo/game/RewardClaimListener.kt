/*
 * Watches one claim document and reacts to its status. The registration sits in a shared reference
 * so the listener can remove itself once it reaches a final outcome: an error, "processed" or
 * "rejected". Processed claims hand the points to a runnable on the UI thread, while rejected
 * claims show the reason and clear the card's loading state. Any other status, or a missing
 * document, leaves the listener active.
 */
package app.bingo.game

import android.util.Log
import com.draridor.bingowin.R
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.jvm.internal.Ref

class RewardClaimListener(
    private val registrationHolder: Ref.ObjectRef<ListenerRegistration?>,
    private val activity: BingoGameActivity,
    private val claimId: String,
    private val modality: String,
    private val cardIndex: Int,
    private val roundNumber: Int
) : EventListener<DocumentSnapshot> {
    override fun onEvent(snapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
        val registrationHolder = this.registrationHolder
        val activity = this.activity
        val claimId = this.claimId
        if (e != null) {
            Log.e("RewardClaim", "Listener fallido: " + e.message)
            // The reference may still be null, and in that case removal is skipped.
            val registration = registrationHolder.element
            if (registration != null) {
                registration.remove()
            }
            // The card's loading state is cleared on failure, as it is on rejection.
            activity.cardsAdapter.setCardLoading(claimId, false)
            return
        }
        if (snapshot != null && snapshot.exists()) {
            val str = snapshot.getString("status")
            if (str == "processed") {
                val registration = registrationHolder.element
                if (registration != null) {
                    registration.remove()
                }
                // A missing pointsAwarded field counts as 0. The runnable then skips the sound and
                // popup but still marks the claim.
                val points = snapshot.getLong("pointsAwarded") ?: 0L
                val lCardIndex = cardIndex
                val lRoundNumber = roundNumber
                val lModality = modality
                activity.runOnUiThread(
                    PointsAwardRunnable(points, lModality, activity, lCardIndex, lRoundNumber, claimId)
                )
                return
            }
            if (str == "rejected") {
                val registration = registrationHolder.element
                if (registration != null) {
                    registration.remove()
                }
                // A rejection without a reason shows a generic message.
                val reason = snapshot.getString("reason") ?: "Reclamo rechazado"
                activity.runOnUiThread {
                    activity.showColoredToast(R.color.status_error, reason)
                    activity.cardsAdapter.setCardLoading(claimId, false)
                }
            }
        }
    }
}
