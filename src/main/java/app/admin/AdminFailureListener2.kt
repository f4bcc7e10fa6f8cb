/*
 * Reports failed admin-screen tasks through one OnFailureListener whose mode selects the message.
 * Most branches first close the shared loading dialog, then show a red icon toast, and some append
 * the exception text. Modes 5 and 7 leave the loading dialog alone, and mode 7 shows a plain Toast
 * instead.
 */
package app.admin

import android.util.Log
import android.widget.Toast
import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

class AdminFailureListener2(val activity: AdminActivity, val mode: Int) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        when (mode) {
            0 -> {
                LoadingDialog.dismiss()
                Log.e("AdminLock", "Error locking rounds", exception)
                // exception.message can be null, and string concatenation then shows the literal
                // text null.
                activity.showIconToast(R.color.error_red, "Error al bloquear: " + exception.message)
            }
            1 -> {
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.error_red, "Error al eliminar: " + exception.message)
            }
            2 -> {
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.error_red, "Error al eliminar")
            }
            3 -> {
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.error_red, "Error al subir imagen: " + exception.message)
            }
            4 -> {
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.error_red, "Error al eliminar.")
            }
            // Does not dismiss LoadingDialog, so any loading dialog stays on screen.
            5 -> activity.showIconToast(R.color.error_red, "Error al sincronizar cambio global")
            6 -> {
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.error_red, "Error al crear reporte: " + exception.message)
            }
            7 -> Toast.makeText(activity, "Error al cargar horarios.", Toast.LENGTH_SHORT).show()
            else -> {
                // Any mode not listed above is reported as a connection error.
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.error_red, "Error de conexión.")
            }
        }
    }
}
