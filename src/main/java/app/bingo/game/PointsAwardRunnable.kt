/*
 * Runs on the UI thread once a claim is processed. With positive points it plays a sound and shows
 * the points popup. It then always shows a success toast chosen by modality and marks the claim on
 * the cards adapter.
 */
package app.bingo.game

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity

class PointsAwardRunnable(
    val pointsAwarded: Long,
    val modality: String,
    val activity: BingoGameActivity,
    val cardIndex: Int,
    val roundNumber: Int,
    val claimId: String
) : Runnable {
    override fun run() {
        // Zero or negative points skip only the sound and the popup.
        if (this.pointsAwarded > 0) {
            if (this.modality == "pavosa") {
                this.activity.playSoundFile("sounds/effects/points_win.mp3")
            } else {
                this.activity.playSoundFile("sounds/effects/points_win.mp3")
            }
            BingoGameActivity.showPointsPopup(
                this.activity,
                this.cardIndex,
                this.roundNumber,
                this.pointsAwarded
            )
        }
        val message = if (this.modality == "pavosa") "¡Mala suerte recompensada!" else "¡Casi Bingo!"
        this.activity.showColoredToast(
            R.color.status_success,
            message
        )
        this.activity.cardsAdapter.markClaimed(this.claimId)
    }
}
