package app.mycards

import com.draridor.bingowin.ui.mycards.MyCardsActivity

class PaymentButtonUpdater(
    private val activity: MyCardsActivity
) {
    fun update() {
        // drawable resource ids
        if (activity.paymentStatus == "rejected") {
            activity.btnPaymentInfo.setBackgroundResource(2131230914)
        } else {
            activity.btnPaymentInfo.setBackgroundResource(2131230900)
        }

        activity.btnPaymentInfo.clearAnimation()
    }
}
