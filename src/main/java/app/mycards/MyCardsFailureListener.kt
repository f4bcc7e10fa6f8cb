/*
 * Reports a failed gift opening or equip as a red toast with the exception message, which prints
 * as "null" when absent.
 */
package app.mycards

import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity

class MyCardsFailureListener(
    val activity: MyCardsActivity,
    val mode: Int // 0 = open gift, otherwise equip
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        when (mode) {
            // Only the gift path rolls back: the pending entry is dropped and the gift button is
            // re-enabled and shown again.
            0 -> {
                activity.pointsManager.removePending()
                activity.btnFloatingGift.isEnabled = true
                activity.showFloatingGift()
                activity.showToast(R.color.status_red, "Error al abrir regalo: ${e.message}")
            }
            else -> {
                activity.showToast(R.color.status_red, "Error al equipar: ${e.message}")
            }
        }
    }
}
