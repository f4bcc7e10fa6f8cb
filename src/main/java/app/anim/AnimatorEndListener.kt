package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Removes a floating view (a points badge) from its parent once its animation ends.
 */
class AnimatorEndListener(
    private val parent: ViewGroup,
    private val view: View,
    private val kind: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        parent.removeView(view)
    }
}
