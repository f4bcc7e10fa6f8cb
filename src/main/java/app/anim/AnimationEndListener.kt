package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.draridor.bingowin.ui.mycards.MyCardsActivity

/**
 * Runs when an animation ends. 12: hides the Lottie view that played it; 13: the winner card's
 * entrance is over, so the activity's loop set starts.
 */
class AnimationEndListener(private val target: Any, private val kind: Int) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            12 -> (target as View).visibility = View.GONE
            else -> (target as MyCardsActivity).loopSet?.start()
        }
    }
}
