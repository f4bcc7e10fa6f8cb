/*
 * Runs as a suspending block on a coroutine scope. It picks a toast text from the exception
 * message, then clears every card's selection before the activity re-filters the list and
 * refreshes the reserve button.
 */
package app.reserve

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Shows a failed reservation and resets the selection state.
 */
class ReserveErrorHandler(
    private val error: Exception,
    private val activity: ReserveCardsActivity
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        // The message is lowercased, so "Service UNAVAILABLE" matches. A null message becomes
        // empty and never counts as a connectivity error.
        val msg = error.message?.lowercase() ?: ""
        val connectivityError = msg.contains("offline") ||
                msg.contains("unavailable")

        if (connectivityError)
        {
            activity.showToast(R.color.accentRed, "Sin conexión a internet. No se pudo verificar el estado del juego.")
        }
        else
        {
            activity.showToast(R.color.accentRed, "Error: ${error.message}")
        }
        for (listener in activity.cards) {
            listener.isSelected = false
        }
        activity.applyFilter()
        activity.updateReserveButton()
    }
}
