/*
 * On a failed skin save, clears the pending entry and re-enables the gift button. It still opens
 * the reward dialog, passing null as the skin map, then refreshes points.
 */
package app.mycards

import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.ui.mycards.MyCardsActivity

class SkinSaveFailureListener(
    val activity: MyCardsActivity,
    val cardId: Long,
    val cardCollection: String,
    val cardGameId: String,
    val cardStatus: String?
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        activity.pointsManager.removePending()
        activity.btnFloatingGift.isEnabled = true
        activity.showRewardDialog(cardId, cardCollection, cardGameId, cardStatus, null)
        activity.refreshPoints(false)
    }
}
