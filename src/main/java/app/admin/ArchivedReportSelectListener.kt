/*
 * Handles a tap in the archived reports picker by storing the matching report document on the
 * activity and showing its label.
 */
package app.admin

import android.content.DialogInterface
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.admin.AdminActivity

class ArchivedReportSelectListener(
    host: AdminActivity,
    labels: ArrayList<*>,
) : DialogInterface.OnClickListener {

    private val activity = host
    private val labels = labels

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The last label is not a report but an action entry.
        if (which == labels.size - 1) {
            activity.loadPerformanceReports(false, AdminActionHandler(activity, 2))
            return
        }

        // Labels must align with reportDocuments by index; with 3 labels, indices 0 and 1 select
        // documents.
        activity.firstDocument = activity.reportDocuments[which]
        activity.tvArchivedReportsSelector.setText(labels[which] as CharSequence)
    }
}
