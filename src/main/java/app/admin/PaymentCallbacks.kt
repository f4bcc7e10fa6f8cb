package app.admin

import android.widget.Button
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.google.android.gms.tasks.OnFailureListener

/**
 * Failure of a payment-report write started from a button of My cards (kind 4): the user is told,
 * and the button comes back so the write can be retried.
 */
class PaymentCallbacks(
    private val kind: Int,
    private val activity: MyCardsActivity,
    private val button: Button
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        activity.showToast(R.color.status_error, "Error de conexión")
        button.isEnabled = true
        button.text = "VOLVER A INTENTAR"
    }
}
