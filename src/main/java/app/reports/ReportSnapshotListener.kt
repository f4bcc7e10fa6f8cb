/*
 * Follows one payment report in Firestore; each event that carries a status hands the status,
 * rejection reason, document id, dialog and animator to CardStatusRunnable, which updates the open
 * payment dialog.
 */
package app.reports

import android.app.Dialog
import android.widget.ViewAnimator
import app.mycards.CardStatusRunnable
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException

/**
 * Follows one payment report: each change of its status is applied to the open payment dialog.
 */
class ReportSnapshotListener(
    private val activity: MyCardsActivity,
    private val dialog: Dialog,
    private val animator: ViewAnimator,
    private val kind: Int
) : EventListener<DocumentSnapshot> {

    override fun onEvent(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        // Errors, null snapshots and deleted reports are ignored, so the dialog keeps its last
        // state.
        if (error != null || snapshot == null || !snapshot.exists()) return
        // An event without a status changes nothing.
        val status = snapshot.getString("status") ?: return
        // The dialog's views are changed on the UI thread.
        activity.runOnUiThread(
            CardStatusRunnable(status, activity, animator, snapshot, dialog, snapshot.id, snapshot.getString("rejectionReason"))
        )
    }
}
