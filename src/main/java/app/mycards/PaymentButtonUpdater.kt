/*
 * Gives the payment-info button its rejected background only when paymentStatus equals "rejected"
 * and the normal one otherwise, then stops any animation running on it.
 */
package app.mycards

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity

class PaymentButtonUpdater(
    private val activity: MyCardsActivity
) {
    fun update() {
        // drawable resource ids
        if (activity.paymentStatus == "rejected") {
            activity.btnPaymentInfo.setBackgroundResource(R.drawable.payment_button_bg_rejected)
        } else {
            activity.btnPaymentInfo.setBackgroundResource(R.drawable.payment_button_bg)
        }

        // Runs in both branches, so every update ends the button's animation.
        activity.btnPaymentInfo.clearAnimation()
    }
}
