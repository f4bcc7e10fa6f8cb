/*
 * Handles failed Play services tasks by logging the exception under a tag and message chosen by
 * kind. Kinds 0 and 4 also dismiss the loading dialog, kind 7 logs as a warning, and unknown kinds
 * log like kind 6.
 */
package app.admin

class ErrorLogListener(private val kind: Int) : com.google.android.gms.tasks.OnFailureListener {
    override fun onFailure(error: Exception) {
        when (kind) {
            0 -> {
                LoadingDialog.dismiss()
                android.util.Log.e("AdminActivity", "Error cargando la configuración del panel", error)
            }
            1 -> android.util.Log.e("AdminFCM", "Error al suscribir al topic 'admin_notifications'", error)
            2 -> android.util.Log.e("AdminActivity", "Error al enviar notificación de rechazo", error)
            3 -> android.util.Log.e("AdminActivity", "Error al enviar notificación de reversión", error)
            // Kind 4 only closes the dialog and writes no log entry.
            4 -> LoadingDialog.dismiss()
            5 -> android.util.Log.e("AdminActivity", "Error al notificar regalo", error)
            6 -> android.util.Log.e("UpdateSystem", "Error al verificar actualizaciones", error)
            7 -> android.util.Log.w("Reactions", "Error al enviar a RTDB", error)
            else -> android.util.Log.e("UpdateSystem", "Error al verificar actualizaciones", error)
        }
    }
}
