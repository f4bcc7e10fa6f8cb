package app.mycards

import android.content.SharedPreferences
import app.marker.MarkerView
import com.draridor.bingowin.ui.mycards.MyCardsActivity

/**
 * Kind 0: the payment-button tutorial step. A tap on the marked button closes the marker, records
 * the step as seen and, 100 ms later, clicks the payment button.
 */
class DeleteClickHandler(
    private val kind: Int,
    private val prefs: SharedPreferences,
    private val activity: MyCardsActivity
) : MarkerView.Listener() {

    override fun onTargetClick(view: MarkerView) {
        view.dismiss(true)
        prefs.edit().putBoolean("tutorial_payment_step_1", true).apply()
        activity.btnPaymentInfo.postDelayed(TutorialRunnable(activity, 2), 100)
    }
}
