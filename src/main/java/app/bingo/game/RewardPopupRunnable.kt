package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity

/**
 * The caught star's prize: the points sound and a "+1" badge where the star was tapped.
 */
class RewardPopupRunnable(
    private val activity: BingoGameActivity,
    private val posX: Int,
    private val posY: Int
) : Runnable {
    override fun run() {
        activity.playSoundFile("sounds/effects/points_win.mp3")
        BingoGameActivity.showPointsPopup(activity, posX, posY, 1L)
    }
}
