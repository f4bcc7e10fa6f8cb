/*
 * Builds and shows the payment status dialog, picking its screen from the latest report's status.
 * With a report, the report id is stored on the activity and in shared preferences, and the
 * approved, rejected or waiting screen is chosen. The activity then keeps listening to that
 * report. Without a report, a pricing load starts in the given scope so the activity can fill in
 * the payment form. dialog.show() runs last, after content and listeners are in place.
 */
package app.mycards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ViewAnimator
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaymentReportDialog(
    private val scope: CoroutineScope,
    private val activity: MyCardsActivity,
    private val hasReport: Boolean,
    private val snapshot: DocumentSnapshot?,
    private val status: String?
) {
    fun show() {
        activity.pointsManager.reset()
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_status, null)
        val dialog = activity.showDialog(view)
        activity.currentDialog = dialog
        val viewAnimator = view.findViewById<ViewAnimator>(R.id.view_animator_payment)

        if (hasReport) {
            // LatestPaymentLoader sets hasReport only when the document is non-null, so this
            // assertion holds for that caller.
            val document = snapshot!!
            val reportId = document.id
            activity.pendingPhone = reportId
            activity.getSharedPreferences("BINGO_PREFS", Context.MODE_PRIVATE)
                .edit().putString("LAST_PAYMENT_REPORT_ID", reportId).apply()

            if (status == "approved") {
                viewAnimator.displayedChild = 4
                val cards = document["cardsPending"] as? List<*>
                // Entries that are not numbers are dropped, so [3, "x", 7.0] gives [3, 7].
                val approvedNumbers = cards?.mapNotNull { (it as? Number)?.toLong() } ?: emptyList()
                val yaGenereBtn = dialog.findViewById<Button>(R.id.btn_yagenere21)
                val generarBtn = dialog.findViewById<Button>(R.id.button5)
                val pending = activity.pendingCards
                
                // True when every pending card is among the approved numbers
                val allGenerated = pending.isNullOrEmpty() || pending.all { approvedNumbers.contains(it.number) }
                
                if (allGenerated) {
                    yaGenereBtn?.visibility = View.GONE
                    generarBtn?.visibility = View.VISIBLE
                } else {
                    yaGenereBtn?.visibility = View.VISIBLE
                    generarBtn?.visibility = View.GONE
                }
                yaGenereBtn?.setOnClickListener(DialogClickListener(activity, dialog, 5))
                generarBtn?.setOnClickListener(DialogClickListener(activity, dialog, 6))
                
            } else if (status == "rejected") {
                viewAnimator.displayedChild = 3
                activity.setupRejectionDialog(dialog, reportId, document.getString("rejectionReason"))
            } else {
                // Any status other than approved or rejected selects child 2.
                viewAnimator.displayedChild = 2
                activity.showWinnerCard(dialog)
            }
            activity.listenPaymentReport(dialog, viewAnimator, reportId)
        } else {
            activity.pointsManager.update(activity.loyaltyRules)
            scope.launch(Dispatchers.IO) {
                PricingLoader(activity, view, dialog, viewAnimator).load()
            }
        }
        dialog.show()
    }
}
