/*
 * Builds a success toast from three counts: one dynamic card when the shared reference holds an
 * item, the size of the assigned list and the size of the bought list. It then deselects every
 * card and refreshes the list and the reserve button.
 */
package app.reserve

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Reports which cards were reserved successfully and resets the selection state.
 */
class ReserveResultMessage(
    private val toCollect: Ref.ObjectRef<CardItem?>,
    private val assignedCards: List<*>,
    private val boughtCards: List<*>,
    private val activity: ReserveCardsActivity
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        var successMsg = ""
        val dynamicCount = if (toCollect.element != null) 1 else 0
        if (dynamicCount > 0)
        {
            successMsg += "1 carta de dinámica"
        }

        val giftedCount = assignedCards.size
        if (giftedCount > 0)
        {
            // The joiner depends on what came before. Dynamic, 2 gifted and 1 booked give "1 carta
            // de dinámica, 2 carta(s) regalada(s) y 1 carta(s) apartada(s) con éxito."
            if (successMsg.isNotEmpty())
            {
                successMsg += ", "
            }
            successMsg += "$giftedCount carta(s) regalada(s)"
        }
        val bookedCount = boughtCards.size
        if (bookedCount > 0)
        {
            if (successMsg.isNotEmpty())
            {
                successMsg += " y "
            }
            successMsg += "$bookedCount carta(s) apartada(s)"
        }
        // When all three counts are zero, the text is just " con éxito.", with its leading space.
        successMsg += " con éxito."
        activity.showToast(R.color.accentGreen, successMsg)

        // Every card is deselected before the list and the button are refreshed.
        for (listener in activity.cards)
        {
            listener.isSelected = false
        }

        activity.applyFilter()
        activity.updateReserveButton()
    }
}
