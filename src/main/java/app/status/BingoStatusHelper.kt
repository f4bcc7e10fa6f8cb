package app.status

import android.app.Dialog
import android.view.Window
import android.widget.TextView
import app.reserve.bingoStatusCoroutine
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Loader global de la pantalla de reservas: un diálogo de carga que no se puede cerrar, y la
 * consulta del estado del bingo para el usuario actual.
 */
class BingoStatusHelper(private val activity: ReserveCardsActivity, private val scope: CoroutineScope) {

    var loadingDialog: Dialog? = null

    fun showLoading(message: String?) {
        if (loadingDialog?.isShowing == true || activity.isFinishing) return
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_loading)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.loadingText).text = message ?: "Cargando..."
        loadingDialog = dialog
        dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /** Lee si el bingo de la sesión admite reservas y recarga las cartas; luego oculta el loader. */
    suspend fun showForCurrentUserSuspend() {
        try {
            activity.bingoStatusCoroutine()
        } finally {
            hideLoading()
        }
    }
}
