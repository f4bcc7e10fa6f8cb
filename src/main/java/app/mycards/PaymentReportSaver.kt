/*
 * Marks a submitted payment report as pending, both in shared preferences and on the activity, and
 * refreshes the payment button. It then replaces any open dialog with the step-3 processing dialog
 * and starts listening for the report's outcome. The uploader invokes it on the main dispatcher
 * because it inflates and shows views.
 */
package app.mycards

import android.content.Context
import android.view.LayoutInflater
import android.widget.ViewAnimator
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import app.dispatch2.DispatchRunnable

fun savePaymentReport(activity: MyCardsActivity, reportId: String) {
    activity.pointsManager.dismiss()
    activity.getSharedPreferences("BINGO_PREFS", Context.MODE_PRIVATE).edit()
        .putString("LAST_PAYMENT_REPORT_ID", reportId)
        .apply()
    // pendingPhone holds the report id here, and the listener call below reads it back.
    activity.pendingPhone = reportId
    activity.paymentStatus = "pending"
    activity.updatePaymentButton(hasPendingContent = true, isRejected = false)
    activity.currentDialog?.dismiss()

    val processingView = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_step3, null)
    val processingDialog = activity.showDialog(processingView)
    activity.currentDialog = processingDialog
    val animator = processingView.findViewById<ViewAnimator>(R.id.vaStep3Content)
    // The animator shows its third child before the dialog becomes visible.
    animator.displayedChild = 2
    processingDialog.show()
    animator.post(DispatchRunnable(27, activity, processingDialog))

    // pendingPhone was just set to reportId, so the stored preference is read only when reportId
    // itself was null or empty.
    val pPhon = activity.pendingPhone
    activity.listenPaymentReport(processingDialog, animator, if (pPhon.isNullOrEmpty()) {
            activity.getSharedPreferences("BINGO_PREFS", Context.MODE_PRIVATE).getString(
                "LAST_PAYMENT_REPORT_ID",
                null
            )
        } else pPhon
    )
}
