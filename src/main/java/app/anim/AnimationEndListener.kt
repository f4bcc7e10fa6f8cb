package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.draridor.bingowin.ui.mycards.MyCardsActivity

/**
 * Runs when an animation ends. 7: the dinámica countdown digit settles back to its size; 12: hides
 * the Lottie view that played it; 13: the winner card's entrance is over, so the activity's loop
 * set starts.
 */
class AnimationEndListener(private val target: Any, private val kind: Int) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            // The listener is cleared first, or the settling animation would end here again.
            7 -> (target as View).animate().setListener(null).scaleX(1f).scaleY(1f).setDuration(200)
            12 -> (target as View).visibility = View.GONE
            else -> (target as MyCardsActivity).loopSet?.start()
        }
    }
}
