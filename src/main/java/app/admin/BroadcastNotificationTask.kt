/*
 * Calls the sendBroadcastNotification cloud function, passing 3 to callWithRetry. On success it
 * dismisses the loading dialog, clears the form and shows a summary toast. Any exception also
 * dismisses the dialog and shows the error message instead. Being suspend, it must run inside a
 * coroutine.
 */
package app.admin

import android.widget.Toast
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

suspend fun sendBroadcastNotification(
    activity: AdminActivity,
    params: HashMap<String, Any>,
    title: String,
    link: String
) {
    try {
        val function = activity.functions.getHttpsCallable("sendBroadcastNotification")
        activity.callWithRetry(function, params, 3)
        LoadingDialog.dismiss()

        // Limpieza de campos
        activity.etBroadcastTitle.text?.clear()
        activity.etBroadcastMessage.text?.clear()
        activity.spinnerActionLink.setSelection(0)

        activity.showIconToast(R.color.status_warning, "NOTIFICACIÓN ENVIADA\n\n• Título: $title\n• Enlace: $link")
    } catch (e: Exception) {
        LoadingDialog.dismiss()
        Toast.makeText(activity, "Error definitivo: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
