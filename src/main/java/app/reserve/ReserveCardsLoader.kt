package app.reserve

import com.draridor.bingowin.ui.reserver.ReserveCardsActivity

object ReserveCardsLoader {

    /** Carga las cartas a través de la actividad */
    suspend fun load(activity: ReserveCardsActivity) = activity.reserveLoadCoroutine()
}
