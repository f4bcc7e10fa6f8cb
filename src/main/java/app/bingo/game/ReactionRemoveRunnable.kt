/*
 * Fades out a reaction icon and then removes it, in two steps chained through an animation end
 * action. The public constructor that takes the view first sets mode 0, which runs a 500 ms fade.
 * The fade's end action is a new instance built with activity first, which sets mode 1 and removes
 * the view from reactionAnimationContainer.
 */
package app.bingo.game

import android.widget.ImageView
import com.draridor.bingowin.ui.game.BingoGameActivity

/**
 * The mode is set only by which public constructor is called; the primary constructor is private.
 */
class ReactionRemoveRunnable private constructor(
    private val mode: Int,
    private val activity: BingoGameActivity,
    private val view: ImageView,
) : Runnable {
    constructor(view: ImageView, activity: BingoGameActivity) : this(0, activity, view)
    constructor(activity: BingoGameActivity, view: ImageView) : this(1, activity, view)

    override fun run() {
        when (mode) {
            0 -> {
                view.animate().alpha(0f)
                    .setDuration(500)
                    .withEndAction(ReactionRemoveRunnable(activity, view))
                    .start()
            }
            else -> activity.reactionAnimationContainer.removeView(view)
        }
    }
}
