/*
 * Retries a reservation by passing the stored CardItem to continueReserve.
 */
package app.reserve

import com.draridor.bingowin.ui.reserver.ReserveCardsActivity

class ReserveCardsRetry(
    val activity: ReserveCardsActivity,
    val reserveState: CardItem,
) {
    suspend operator fun invoke() {
        activity.continueReserve(reserveState)
    }
}
