/*
 * Every five seconds, tries to spawn a tappable star over the game layout during a live game, then
 * animates it and later removes it. The activity's isLoaded flag is the shared guard: it is set
 * when a star appears and cleared here only after the star's exit animation ends, so this loop
 * does not spawn another star while it is set. Each star gets entrance, spin and pulse animations,
 * a coroutine that moves it three times, and a click listener that receives the job and both
 * animators.
 */
package app.bingo.game

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.admin.ActionClickListener2
import bingo.game.GameStateManager
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.starSpawnLoop(activity: BingoGameActivity) {
    while (isActive) {
        delay(5000L)
        val state = GameStateManager.gameStateFlow.value
        // isDemo is true when the adapter holds more than one card id; either this or isAdmin is
        // enough to allow a star.
        val isDemo = activity.cardsAdapter.cardIds.size > 1
        val isAdmin = activity.loadedUser?.isAdmin ?: false
        val isDemoTime = isDemo || isAdmin
        // 3.5 % chance per tick while no star is on screen
        if (state.gameActive && !state.isPaused && state.gameStatus == "PLAYING" && isDemoTime && (activity.currentGameId ?: "").length != 0 && java.lang.Math.random() < 0.035 && !activity.isLoaded) {
            
            val gameId = activity.currentGameId ?: ""
            android.util.Log.d("StarGame", "Estrella apareció. Partida: $gameId")
            
            // Set before the view is built, so later ticks skip spawning while this star exists.
            activity.isLoaded = true
            activity.playSoundFile("sounds/effects/star_appear.mp3")
            val gameRoot = activity.findViewById<android.widget.FrameLayout>(R.id.game_layout)
            if (gameRoot != null) {
                val screenWidth = activity.getResources().getDisplayMetrics().widthPixels
                val screenHeight = activity.getResources().getDisplayMetrics().heightPixels
                val starSize = activity.dpToPx(70)
                val loadedImageView = android.widget.ImageView(activity)
                loadedImageView.setImageResource(R.drawable.ic_star)
                val color = ContextCompat.getColor(loadedImageView.getContext(), R.color.status_green)
                loadedImageView.setColorFilter(color)
                loadedImageView.setBackgroundResource(R.drawable.bg_star_circle)
                val padding = activity.dpToPx(10)
                loadedImageView.setPadding(padding, padding, padding, padding)
                loadedImageView.setElevation(activity.dpToPx(30).toFloat())
                
                val params = android.widget.FrameLayout.LayoutParams(starSize, starSize)
                loadedImageView.setLayoutParams(params)
                // Random offsets range from 0 to the screen size minus the star size, so the star
                // starts fully on screen. For example, a 1080 px width with a 210 px star gives an
                // offset from 0 to 870.
                loadedImageView.setTranslationX((java.lang.Math.random() * (screenWidth - starSize)).toFloat())
                loadedImageView.setTranslationY((java.lang.Math.random() * (screenHeight - starSize)).toFloat())
                loadedImageView.setAlpha(0.0f)
                loadedImageView.setScaleX(0.0f)
                loadedImageView.setScaleY(0.0f)
                gameRoot.addView(loadedImageView)
                
                loadedImageView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                    .setDuration(300L).setInterpolator(android.view.animation.OvershootInterpolator()).start()

                val rotateAnim = android.animation.ObjectAnimator.ofFloat(loadedImageView, View.ROTATION, 0f, 360f)
                rotateAnim.setDuration(2000L)
                rotateAnim.setRepeatCount(android.animation.ValueAnimator.INFINITE)
                rotateAnim.setInterpolator(android.view.animation.LinearInterpolator())
                rotateAnim.start()

                // The pulse scales from 1.0 to 1.2 and back, with each 600 ms leg reversed, and
                // repeats without end.
                val pulseAnim = android.animation.ObjectAnimator.ofPropertyValuesHolder(loadedImageView,
                    android.animation.PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.2f),
                    android.animation.PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.2f)
                )
                pulseAnim.setDuration(600L)
                pulseAnim.setRepeatCount(android.animation.ValueAnimator.INFINITE)
                pulseAnim.setRepeatMode(android.animation.ValueAnimator.REVERSE)
                pulseAnim.setInterpolator(android.view.animation.AccelerateDecelerateInterpolator())
                pulseAnim.start()

                val scope = activity.lifecycleScope
                // The job runs in the activity's lifecycle scope, not in this loop's scope, so the
                // star keeps moving independently of later ticks.
                val currentJob = scope.launch {
                    val errorDescription = launch {
                        // Runs alongside the moves in a child job and is cancelled once the moves
                        // finish.
                        ReactionFloatCoroutine(loadedImageView, activity, gameRoot, starSize).run(this)
                    }
                    val delayTime = 1200L
                    // Three hops of 1200 ms each, so a star that is left alone roams for about 3.6
                    // seconds before its exit.
                    for (i in 1 until 4) {
                        val randomX = java.lang.Math.random()
                        val targetY = (java.lang.Math.random() * (screenHeight - starSize)).toFloat()
                        loadedImageView.animate()
                            .translationX((randomX * (screenWidth - starSize)).toFloat())
                            .translationY(targetY)
                            .setDuration(delayTime)
                            .setInterpolator(android.view.animation.AccelerateDecelerateInterpolator())
                            .start()
                        delay(delayTime)
                    }
                    errorDescription.cancel()
                    // If isLoaded was cleared elsewhere in the meantime, the exit animation and
                    // removal are skipped here.
                    if (activity.isLoaded) {
                        pulseAnim.cancel()
                        rotateAnim.cancel()
                        loadedImageView.animate()
                            .alpha(0.0f)
                            .scaleX(0.0f)
                            .scaleY(0.0f)
                            .setDuration(300L)
                            .setInterpolator(android.view.animation.AnticipateInterpolator())
                            .withEndAction {
                                // Removing the view and clearing the flag wait for the exit
                                // animation to end, so the next spawn can only happen after the
                                // star is gone.
                                gameRoot.removeView(loadedImageView)
                                activity.isLoaded = false
                            }
                            .start()
                    }
                }
                
                // On cancellation or failure, the endlessly repeating animators are stopped here,
                // because the normal path above may not reach them.
                currentJob.invokeOnCompletion { cause ->
                    if (cause != null) {
                        pulseAnim.cancel()
                        rotateAnim.cancel()
                    }
                }
                // The click listener receives the view, the job, both animators and the layout,
                // with 1 as its last argument.
                loadedImageView.setOnClickListener(ActionClickListener2(loadedImageView, activity, currentJob, pulseAnim, rotateAnim, gameRoot, 1))
            }
        }
    }
}
