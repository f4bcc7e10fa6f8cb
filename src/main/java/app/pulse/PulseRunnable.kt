package app.pulse

import android.animation.ObjectAnimator
import android.view.View
import app.bingo.game.BingoCardViewHolder

/**
 * Shakes a card that can be claimed and posts itself again while the holder keeps pulsing.
 */
class PulseRunnable(private val holder: BingoCardViewHolder, private val kind: Int) : Runnable {
    override fun run() {
        if (!holder.pulsing) return
        holder.pulseAnimator?.cancel()
        holder.pulseAnimator = ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, 0f, -6f, 6f, -6f, 6f, 0f).apply {
            duration = 400L
            start()
        }
        holder.handler.postDelayed(this, 1500L)
    }
}
