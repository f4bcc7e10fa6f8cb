package app.status

import app.bingo2.ActivityClickListener
import app.reserve.bingoStatusCoroutine
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Loader global de la pantalla de reservas: un diálogo de carga que no se puede cerrar, y la
 * consulta del estado del bingo para el usuario actual.
 */
class BingoStatusHelper(private val activity: ReserveCardsActivity, private val scope: CoroutineScope) :
    ActivityClickListener(activity, false) {

    fun showLoading(message: String?) = show(message)

    /** Lee si el bingo de la sesión admite reservas y recarga las cartas; luego oculta el loader. */
    suspend fun showForCurrentUserSuspend() {
        try {
            activity.bingoStatusCoroutine()
        } finally {
            hideLoading()
        }
    }
}
