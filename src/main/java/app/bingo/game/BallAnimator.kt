/*
 * Animates the current ball out of the display. It starts two jobs on the IO dispatcher, one
 * loading a MediaPlayer for updatedPatternName and one playing the drumroll. It then waits 800 ms,
 * slides, spins and fades the number panel, and hands the rest to BallNumberRunnable.
 */
package app.bingo.game

import android.media.MediaPlayer
import android.view.animation.AccelerateInterpolator
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoBallView
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun BingoGameActivity.animateBall(
    scope: CoroutineScope,
    updatedPatternName: String,
    currentBallNumberValue: Long,
    refreshCards: () -> Unit
) {
    // Loading begins before the delay so it overlaps the drumroll; the Deferred goes to the end
    // action and is not awaited here.
    val preloadedPlayerDeferred = scope.async(Dispatchers.IO) {
        MediaPlayerLoader(null, this@animateBall, updatedPatternName).invoke(this, null) as MediaPlayer?
    }

    // Reproducir el redoble
    scope.launch(Dispatchers.IO) { playDrumroll() }

    // Lets the drumroll be heard before the panel moves.
    delay(800)

    val ballView = findViewById<BingoBallView>(R.id.ballCurrent)
    // Animación de salida del número actual
    val drawerTargetX = dpToPx(300).toFloat()
    
    // The same dpToPx(300) offset goes to the end action, so it starts from where the panel
    // stopped; this function returns as soon as the animation starts.
    llNumberDisplay.animate()
        .translationX(drawerTargetX)
        .rotation(180f)
        .alpha(0f)
        .setDuration(300)
        .setInterpolator(AccelerateInterpolator())
        .withEndAction(BallNumberRunnable(ballView, currentBallNumberValue, this, drawerTargetX, preloadedPlayerDeferred, refreshCards))
        .start()
}
