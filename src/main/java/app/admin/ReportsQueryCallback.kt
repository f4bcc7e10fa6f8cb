/*
 * Handles one page of archived reports. An empty page produces a message. Otherwise the page's
 * documents are added to the activity's shared list, and the last one is stored as the cursor for
 * the next page.
 */
package app.admin

import com.draridor.bingowin.R
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.admin.AdminActivity

// Recibe una página de reportes; clearExisting indica la primera carga (reinicia la lista)
class ReportsQueryCallback(
    private val clearExisting: Boolean,
    private val activity: AdminActivity,
    private val onComplete: () -> Unit
) : (QuerySnapshot) -> Unit {

    override fun invoke(snapshot: QuerySnapshot) {
        LoadingDialog.dismiss()
        // An empty first load also relabels the selector, while an empty later page only says
        // there are no older reports.
        if (snapshot.isEmpty) {
            if (!clearExisting) {
                activity.showIconToast(R.color.status_info, "No hay reportes más antiguos.")
            } else {
                activity.tvArchivedReportsSelector.text = "No hay reportes guardados"
                activity.showIconToast(R.color.status_error, "No se encontraron reportes archivados.")
            }
        } else {
            activity.lastReportDocument = snapshot.documents.last()
            val reports = activity.reportDocuments
            if (clearExisting) {
                reports.clear()
            }
            reports.addAll(snapshot.documents)
            // onComplete runs only when documents arrived.
            onComplete()
        }
    }
}
