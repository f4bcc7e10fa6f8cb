/*
 * Hides the loading indicator, restores the "Reservar" label, then calls updateReserveButton.
 */
package app.reserve

import com.draridor.bingowin.ui.reserver.ReserveCardsActivity

suspend fun ReserveCardsActivity.resetReserveButtonCoroutine() {
    bingoStatus.hideLoading()
    reserveButton.text = "Reservar"
    updateReserveButton()
}
