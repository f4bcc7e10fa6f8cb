/*
 * Shows the congratulations overlay, starts up to two sound players depending on the activity's
 * sound and voice flags, and then runs a combined fade-and-grow animation on the congratulations
 * text container.
 */
package app.bingo.game

import android.media.MediaPlayer
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import com.draridor.bingowin.ui.game.BingoGameActivity

class CongratulationsAnimator(
    private val activity: BingoGameActivity,
    private val primarySound: MediaPlayer?,
    private val secondarySound: MediaPlayer?
) {
    fun play() {
        activity.overlayCongratulations.visibility = View.VISIBLE

        // Each player resets and releases itself when it finishes, so after one full playback the
        // same player can't be started again.
        primarySound?.let { player ->
            player.setOnCompletionListener { p ->
                p.reset(); p.release()
            }

            // The primary player starts when sound is on, and also when both sound and voice are
            // off. With sound off and voice on, it stays silent.
            if (activity.soundEnabled || (!activity.soundEnabled && !activity.voiceEnabled)) {
                player.start()
            }
        }

        secondarySound?.let { player ->
            player.setOnCompletionListener { p ->
                p.stop(); p.reset(); p.release()
            }

            // This mirrors the rule above, so with both flags off both players start at the same
            // time.
            if (activity.voiceEnabled || (!activity.soundEnabled && !activity.voiceEnabled)) {
                player.start()
            }
        }

        // The alpha change from 0 to 1 and the scale change from 0.5 to 1.1 around the view's
        // centre run together for 400 ms. Passing true makes both animations share the set's
        // interpolator.
        val animationSet = AnimationSet(true).apply {
            addAnimation(AlphaAnimation(0f, 1f).apply { duration = 400 })
            addAnimation(
                ScaleAnimation(
                    0.5f, 1.1f,
                    0.5f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply { duration = 400 }
            )
        }

        activity.congratulationsTextContainer.startAnimation(
            animationSet
        )
    }
}
