/*
 * Counts a label's digits from one balance to another over 800 ms.
 */
package animation

import android.animation.ValueAnimator
import android.widget.TextView

/**
 * Counts a points label from one balance to another.
 */
object PointsAnimator {

    @JvmStatic
    fun animateCount(view: TextView, from: Long, to: Long) {
        val animator = ValueAnimator.ofFloat(from.toFloat(), to.toFloat())
        animator.duration = 800
        // Each frame's float is truncated, so 99.7 shows as 99.
        animator.addUpdateListener { view.text = (it.animatedValue as Float).toLong().toString() }
        view.text = from.toString()
        animator.start()
    }
}
