/*
 * Writes a report's pending cards and their details to its payment_reports document, suspending
 * until Firestore answers, with a loading dialog meanwhile and a toast either way.
 */
package app.admin

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.tasks.await

/**
 * Saves a report's replaced pending cards (AdminClickHandler mode 0).
 */
suspend fun UpdateReportCoroutine(host: AdminActivity, report: PaymentReport) {
    LoadingDialog.show(host, "Actualizando cartas...")
    try {
        host.firestore.collection("payment_reports").document(report.docId)
            .update(mapOf("cardsPending" to report.cardsPending, "cardsDetails" to report.cardsDetails)).await()
        // Both paths dismiss the dialog before the toast, so it never outlasts the write.
        LoadingDialog.dismiss()
        host.showIconToast(R.color.status_warning, "Cartas del reporte actualizadas.")
    } catch (e: Exception) {
        LoadingDialog.dismiss()
        host.showIconToast(R.color.status_error, "Error al actualizar: ${e.message}")
    }
}
