package app.reserve

import com.draridor.bingowin.ui.reserver.ReserveCardsActivity

suspend fun ReserveCardsActivity.resetReserveButtonCoroutine() {
    loadingOverlay().hide()
    reserveButton.text = "Reservar"
    refreshUi()
}
