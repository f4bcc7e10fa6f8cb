package app.ui.accessibility

import android.content.DialogInterface
import com.draridor.bingowin.ui.mycards.MyCardsActivity

/**
 * Kind 2: the payment dialog of My cards closed, so its report listener and the winner card's
 * animations stop with it.
 */
class DismissListener(private val activity: MyCardsActivity, private val kind: Int) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        activity.paymentListener?.remove()
        activity.paymentListener = null
        activity.entranceSet?.cancel()
        activity.loopSet?.cancel()
    }
}
