/*
 * Routes a tapped card by kind. Kind 0 goes to the activity's tap handler. Any other kind retries
 * the reservation in the activity's lifecycle scope.
 */
package app.reserve

import androidx.lifecycle.lifecycleScope
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.launch

class CardActionHandler(private val kind: Int, private val activity: ReserveCardsActivity) :
    (CardItem) -> Unit {
    override fun invoke(card: CardItem) {
        when (kind) {
            0 -> activity.onCardTapped(card)
            else -> activity.lifecycleScope.launch { retryReserveCard(activity, card) }
        }
    }
}
