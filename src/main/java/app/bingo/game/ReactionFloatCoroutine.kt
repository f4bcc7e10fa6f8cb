/*
 * Leaves a fading trail behind a moving reaction icon. run() loops until the given scope is no
 * longer active. Every 100 ms it drops a small tinted dot, centred on sourceView's current
 * translation, inside container. Each dot shrinks and fades over 400 ms, so about four exist at
 * once, and is then handed to RemoveViewRunnable with mode 1. size is treated as the source view's
 * side length and is used only for centring.
 */
package app.bingo.game

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Helper Coroutine para animar flotación de reacciones
class ReactionFloatCoroutine(
    private val sourceView: ImageView,
    private val activity: BingoGameActivity,
    private val container: FrameLayout,
    private val size: Int,
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // Read again on every pass, so the trail follows wherever sourceView's translation has
            // moved.
            val startX = sourceView.translationX
            val startY = sourceView.translationY

            val trailSize = activity.dpToPx(20)
            ImageView(activity).apply {
                setImageResource(R.drawable.ic_reaction_trail)
                setColorFilter(ContextCompat.getColor(context, R.color.textColorDisabled))
                alpha = 0.5f
                layoutParams = FrameLayout.LayoutParams(trailSize, trailSize)
                // Divisiones enteras: centra la estela sobre la vista de origen
                translationX = startX + size / 2 - trailSize / 2
                // Same offset vertically: size 120 and trailSize 40 give startY + 60 - 20, which
                // is startY + 40.
                translationY = startY + size / 2 - trailSize / 2
                // A 10dp elevation draws the dots above container children with lower elevation.
                elevation = activity.dpToPx(10).toFloat()
                container.addView(this)

                animate().scaleX(0f).scaleY(0f).alpha(0f)
                    .setDuration(400)
                    .withEndAction(RemoveViewRunnable(container, this, 1))
                    .start()
            }

            // delay can be cancelled, so cancelling the scope can end the loop here as well as at
            // the isActive check.
            delay(100)
        }
    }
}
