/*
 * Watches one reward-claim document until its status is final. On a listener error, it detaches
 * and clears the card's spinner. On "processed", it detaches and shows the points popup for
 * pointsAwarded (0 if absent). On "rejected", it detaches and shows the already-claimed message
 * with the snapshot. UI work goes through runOnUiThread.
 */
package app.bingo.game

import android.view.View
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.jvm.internal.Ref

class ClaimStatusListener(
        val registrationRef: Ref.ObjectRef<ListenerRegistration?>,
        val adapter: BingoCardAdapter?,
        val cardId: String,
        val activity: BingoGameActivity,
        val anchorView: View,
        val row: Int,
        val column: Int
) : EventListener<DocumentSnapshot> {
    override fun onEvent(snapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
        if (e != null) {
            registrationRef.element?.remove()
            adapter?.setCardLoading(cardId, false)
            return
        }

        // A missing document, or any other status such as "pending", leaves the listener attached.
        if (snapshot != null && snapshot.exists()) {
            when (snapshot.getString("status")) {
                "processed" -> {
                    registrationRef.element?.remove()
                    val points = snapshot.getLong("pointsAwarded") ?: 0L
                    activity.runOnUiThread {
                        activity.showWinPointsPopup(points, anchorView, row, column, adapter, cardId)
                    }
                }
                "rejected" -> {
                    registrationRef.element?.remove()
                    activity.runOnUiThread { activity.alreadyClaimedPrize(adapter, cardId, snapshot) }
                }
            }
        }
    }
}
