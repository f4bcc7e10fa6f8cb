package app.reserve

import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Hides the progress and restores the reserve button if it still shows a busy label.
 */
class ReserveButtonRefresher(
    private val activity: ReserveCardsActivity
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        activity.bingoStatus.hideLoading()

        // Only a busy label is restored; any other text, such as "Reservar (n)", is left as it is.
        if (activity.reserveButton.text == "Verificando..." ||
            activity.reserveButton.text == "Procesando...")
        {
            activity.updateReserveButton()
        }
    }
}
