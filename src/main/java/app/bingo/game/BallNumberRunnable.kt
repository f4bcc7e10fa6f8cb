/*
 * Runs one ball reveal step: the number goes onto the ball first, voice playback is launched on
 * the IO dispatcher only while the activity has voice enabled, and then the number display
 * animates in. When that animation finishes, its end action is a DispatchRunnable built with
 * onEnd.
 */
package app.bingo.game

import android.media.MediaPlayer
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import app.dispatch2.DispatchRunnable
import kotlinx.coroutines.Deferred
import com.draridor.bingowin.ui.game.BingoBallView
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Muestra el número en la bola y anima la entrada del indicador de número. */
class BallNumberRunnable(
    private val ballView: BingoBallView,
    private val number: Long,
    private val activity: BingoGameActivity,
    private val offsetX: Float,
    private val pending: Deferred<MediaPlayer?>,
    private val onEnd: () -> Unit
) : Runnable {
    override fun run() {
        ballView.setNumber(number)
        if (activity.voiceEnabled) {
            activity.lifecycleScope.launch(Dispatchers.IO) { startPlayer(pending) }
        }
        // The start pose is offsetX to the left and half a turn back, so the 400 ms animation
        // slides the display right while spinning it upright and fading it to full opacity.
        val view = activity.llNumberDisplay
        view.translationX = -offsetX
        view.rotation = -180f
        view.animate()
            .translationX(0f)
            .rotation(0f)
            .alpha(1f)
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction(DispatchRunnable(24, activity, onEnd))
            .start()
    }
}
