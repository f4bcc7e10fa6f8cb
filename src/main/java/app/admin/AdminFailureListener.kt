/*
 * Picks the user-facing reaction when a Google Play services Task fails in AdminActivity, based on
 * an integer kind fixed when the listener is built. In most branches onFailure first dismisses the
 * shared LoadingDialog, then reports the error through either the activity's red icon toast or a
 * plain Toast. Several kinds restore UI state instead: they re-enable the activity's toggle
 * button, or rebuild the game selector and config observer. Any kind not listed falls through to a
 * generic dismiss-and-toast.
 */
package app.admin

import android.util.Log
import android.widget.Toast
import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

/** Reports a failed admin task; [errorKind] selects the message and cleanup. */
class AdminFailureListener(
    private val activity: AdminActivity,
    private val errorKind: Int
) : OnFailureListener {
    /**
     * Only the exception's message text reaches the user. Kinds 7 and 8 also log the full
     * exception, with its stack trace, under their own tags.
     */
    override fun onFailure(exception: Exception) {
        when (errorKind) {
            0 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al subir imagen: ${exception.message}") }
            1 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error de conexión: ${exception.message}") }
            // Kinds 2, 3 and 4 leave LoadingDialog showing and set toggleButton enabled again, so
            // the toggle can be pressed after the failed attempt. Kind 3 does this without any
            // message.
            2 -> { activity.showIconToast(R.color.BW_Red, "Error al reanudar."); activity.toggleButton.isEnabled = true }
            3 -> {  activity.toggleButton.isEnabled = true }
            4 -> { activity.showIconToast(R.color.BW_Red, "Error al iniciar el motor."); activity.toggleButton.isEnabled = true }
            5 -> { LoadingDialog.dismiss(); Toast.makeText(activity, "Error al cambiar juego global", Toast.LENGTH_SHORT).show() }
            6 -> { LoadingDialog.dismiss(); Toast.makeText(activity, "Error al cargar.", Toast.LENGTH_SHORT).show() }
            7 -> { LoadingDialog.dismiss(); Log.e("AdminCalc", "Error calculando premios", exception); Toast.makeText(activity, "Error: ${exception.message}", Toast.LENGTH_SHORT).show() }
            // Kind 8 uses LENGTH_LONG and a separate log tag, so its entries can be filtered apart
            // from kind 7's in logcat.
            8 -> { LoadingDialog.dismiss(); Log.e("WebViewAuth", "Error al llamar a generateLoginTokenForUser", exception); Toast.makeText(activity, "Error al contactar servidor: ${exception.message}", Toast.LENGTH_LONG).show() }
            9 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al guardar: ${exception.message}") }
            10 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al cargar reportes") }
            11 -> { LoadingDialog.dismiss(); Toast.makeText(activity, "Error: ${exception.message}", Toast.LENGTH_SHORT).show() }
            12 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al actualizar: ${exception.message}") }
            13 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al guardar: ${exception.message}") }
            14 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al leer rondas: ${exception.message}") }
            15 -> { LoadingDialog.dismiss(); Toast.makeText(activity, "Error al actualizar: ${exception.message}", Toast.LENGTH_LONG).show() }
            // Kind 16 shows no message and does not dismiss LoadingDialog. It calls
            // setupGameSelector and then observeConfig, in that order, whatever the exception was.
            16 -> { activity.setupGameSelector(); activity.observeConfig() }
            17 -> { LoadingDialog.dismiss(); Toast.makeText(activity, "Error al guardar", Toast.LENGTH_SHORT).show() }
            18 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al guardar: ${exception.message}") }
            19 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error de red") }
            20 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al enviar: ${exception.message}") }
            // Kind 21 reports the failure but, unlike most of its neighbours, does not dismiss
            // LoadingDialog.
            21 -> { activity.showIconToast(R.color.BW_Red, "Error al reiniciar el juego.") }
            22 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al cargar.") }
            23 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error de red") }
            24 -> { LoadingDialog.dismiss(); Toast.makeText(activity, "Error: ${exception.message}", Toast.LENGTH_SHORT).show() }
            25 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al eliminar") }
            26 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error de conexión: ${exception.message}") }
            27 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error: ${exception.message}") }
            28 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Red, "Error al eliminar.") }
            else -> { LoadingDialog.dismiss(); Toast.makeText(activity, "Error: ${exception.message}", Toast.LENGTH_SHORT).show() }
        }
    }
}
