/*
 * Shows an animated loading overlay while the game context, user profile and live game state are
 * read from Firestore and the card grid is prepared, then fades the overlay out to reveal the
 * game. load runs loadGame inside a retry loop: on a timeout or any other exception it shows a
 * ten-second countdown and tries again, and on any other cancellation it stops by rethrowing.
 * loadGame works in a fixed order. It starts the card animation, reads the context and the
 * profile, reads the game state, then starts four parallel IO tasks whose results feed the cards
 * adapter. Every result is written into fields of the activity, so its views and firestore must
 * already exist when load is called.
 */
package app.bingo.game

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.bingo.data.BingoDataCache
import bingo.game.GameStateManager
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Runs the loading sequence for one BingoGameActivity and writes all loaded state back into its
 * fields.
 */
class BingoGameLoader(private val activity: BingoGameActivity) {

    /**
     * Returns normally only after a full successful load, or when the scope stops being active
     * between attempts.
     */
    suspend fun load(scope: CoroutineScope) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.pbLoadingProgress)

        // The loop checks scope activity only before each attempt, so a finished countdown still
        // starts a new attempt unless the scope was cancelled.
        while (scope.isActive) {
            try {
                // A nested scope, so a failed load task ends only this attempt and reaches the catch.
                coroutineScope { loadGame(this, progressBar) }
                break
            } catch (e: Exception) {
                // TimeoutCancellationException is a subclass of CancellationException, so it must
                // be tested first. Otherwise a timeout would be rethrown and end loading instead
                // of being retried.
                if (e is TimeoutCancellationException) {
                    Log.w("BingoLoading", "Timeout durante la carga, reintentando...", e)
                } else if (e is CancellationException) {
                    Log.d("BingoLoading", "Carga cancelada por el usuario.")
                    throw e
                }

                // Both timeouts and ordinary exceptions fall through to here and share the same
                // countdown.
                Log.e("BingoLoading", "Error crítico durante la carga, reintentando en 10s...", e)
                // Shows the overlay again and clears the bar, so the next attempt's first step
                // animates from 0 to 20.
                withContext(Dispatchers.Main) {
                    activity.overlayLoading.visibility = View.VISIBLE
                    progressBar.progress = 0
                }
                // Cuenta regresiva de 10 segundos antes de reintentar
                var msg = 10
                while (msg > 0) {
                    withContext(Dispatchers.Main) {
                        activity.tvLoadingMessageOverlay.text = "REINTENTANDO EN $msg..."
                    }
                    delay(1000)
                    msg--
                }
            }
        }
    }

    private suspend fun loadGame(scope: CoroutineScope, progressBar: ProgressBar) {
        // Hides the content and collapses the card to zero, so appearSet starts from an invisible
        // state on every attempt.
        activity.mainGameContent.alpha = 0f
        activity.loadingBingoCardView.apply {
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
        }

        // ── Animaciones de Tarjeta ────────────────────────────────────────────
        val appearSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(activity.loadingBingoCardView, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(activity.loadingBingoCardView, View.SCALE_Y, 0f, 1f),
                ObjectAnimator.ofFloat(activity.loadingBingoCardView, View.ALPHA, 0f, 1f)
            )
            duration = 1000
            // An overshoot tension of 4.5 makes the card swell past full size before it settles at
            // 1.
            interpolator = OvershootInterpolator(4.5f)
        }
        // Scales between 1 and 1.15 and back, so one full pulse takes 2400 ms.
        val pulseAnim = ObjectAnimator.ofPropertyValuesHolder(activity.loadingBingoCardView,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f)).apply {
            duration = 1200
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
        }
        val rotateAnim = ObjectAnimator.ofFloat(activity.loadingBingoCardView, View.ROTATION, 0f, 360f).apply {
            duration = 3000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        // Cancels any set left by an earlier attempt, so a retry does not run two infinite loops
        // on the same view.
        activity.currentAnimatorSet?.cancel()
        activity.currentAnimatorSet = AnimatorSet().apply {
            play(pulseAnim).with(rotateAnim)
        }

        appearSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p: Animator) {}
            // The looping set starts only once the appear animation ends, when the scale is back
            // at 1, which matches the pulse's starting value.
            override fun onAnimationEnd(p: Animator) { activity.currentAnimatorSet?.start() }
            override fun onAnimationCancel(p: Animator) {}
            override fun onAnimationRepeat(p: Animator) {}
        })
        appearSet.start()

        activity.tvLoadingMessageOverlay.text = "CONECTANDO CON EL SERVIDOR..."

        // await suspends until the read completes. A failed read throws here and sends the attempt
        // into load's retry countdown.
        val gcSnapshot = activity.firestore.collection("app_config")
            .document("game_context").get().await()
        // If the field is missing, the context falls back to "noche".
        val activeId = gcSnapshot.getString("activeGameId") ?: "noche"
        activity.currentGameId = activeId
        activity.listenDailyWinners()
        Log.d("BingoGame", "Juego activo detectado: $activeId")
        // These calls run after currentGameId is set and before the state document is read.
        GameStateManager.switchContext(activeId)
        GameStateManager.restartListener()
        activity.shouldReset = true
        GameStateManager.initialize(activity)

        // Paso 1: 20% (Juego Detectado)
        ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, 20).apply {
            duration = 500
            interpolator = LinearInterpolator()
            start()
        }

        activity.listenDailyWinners()

        val user = activity.loadUserProfile()
        activity.loadedUser = user
        activity.userPhoneNumber = user.userPhone
        // A user without an email gets no loyalty tracking, and the points container is hidden.
        user.userEmail?.let { activity.watchLoyaltyPoints(it) } ?: run { activity.loyaltyPointsContainer.visibility = View.GONE }

        if (!user.isMonitoring) {
            withContext(Dispatchers.Main) {
                activity.maintenanceLabel?.visibility = View.GONE
            }
        } else {
            withContext(Dispatchers.Main) {
                activity.maintenanceLabel?.visibility = View.VISIBLE
                activity.monitorLabel(user)
                activity.maintenanceLabel?.bringToFront()
                activity.monitorId = user.monitoredPhone
                activity.tvLoadingMessageOverlay.text = "SINCRONIZANDO SERVIDOR...\nESPERANDO EL PRÓXIMO JUEGO ACTIVO"
            }
        }

        // The phone is checked only after the monitoring UI is updated. A null phone throws and
        // triggers a retry.
        user.userPhone ?: throw Exception("No se pudo identificar el número de teléfono del usuario.")
        activity.tvLoadingMessageOverlay.text = "SINCRONIZANDO JUEGO..."

        // Paso 2: Obtener Estado Actual (40%)
        animateProgress(progressBar, 40, 500L)
        // Only "tarde" selects the afternoon document. Any other id, including the "noche"
        // default, reads "live".
        val docPath = if (activeId == "tarde") "live_afternoon" else "live"
        val stateSnapshot = activity.firestore.document("artifacts/bingo-win-draridor/public/bingo/gameState/$docPath").get().await()
        val gameState = GameStateManager.parseGameState(stateSnapshot)
        activity.lastState = gameState
        activity.activePatternId = gameState.activePattern

        // Paso 3: Cargar Patrón e Historial (60%)
        animateProgress(progressBar, 60, 500L)
        // These tasks are children of the nested scope from load, so a failure in any one cancels
        // the whole attempt and reaches load's catch.
        val patternDeferred = scope.async(Dispatchers.IO) {
            activity.getPatternPositions(gameState.activePattern)
        }
        val historyDeferred = scope.async(Dispatchers.IO) {
            activity.submitCurrentUserRecord(user, activeId)
        }
        val activityDeferred = scope.async(Dispatchers.IO) {
            activity.setupUserActivityTracking()
        }
        val profileDeferred = scope.async(Dispatchers.IO) {
            activity.loadUserProfileData(user)
        }

        // Only the history task is awaited before the 90% step. The other three may still be
        // running.
        historyDeferred.await()

        // Paso 4: Cargar Datos para la Rejilla (90%)
        activity.tvLoadingMessageOverlay.text = "PREPARANDO DATOS..."
        animateProgress(progressBar, 90, 500L)

        val positions = patternDeferred.await()
        activity.patternCells = positions
        activityDeferred.await()
        // The profile task's result is the skin applied to both the card list and the preview
        // card.
        val maskSkin = profileDeferred.await()
        activity.cardsAdapter.skin = maskSkin
        // Refreshes every bound card so each one redraws with the new skin.
        activity.cardsAdapter.notifyItemRangeChanged(0, activity.cardsAdapter.cardIds.size)
        activity.previewModalityCard.setSkin(maskSkin)

        // CACHÉ: Solo cargar desde Firestore si no hay cartones en caché
        if (!BingoDataCache.hasCards) {
            activity.refreshCards(false)
        } else {
            activity.rvUserBingoCards.visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.llCardsEmptyState).visibility = View.GONE
            activity.cardsAdapter.updateCards(
                BingoDataCache.cards,
                BingoDataCache.cartonCache,
                BingoDataCache.paymentStatusByCarton
            )
            activity.onCardGridChanged()
        }

        // Called numbers are passed to the adapter before applyGameState, using the "normal" mode
        // and an empty final argument.
        activity.cardsAdapter.updateCalledNumbers(gameState.calledNumbers, activity.highlightedCells, gameState.currentNumber, "normal", "")
        activity.applyGameState(gameState)

        // On entering a game that is already over, the prize check runs at once.
        if (gameState.gameStatus == "GAME_OVER") {
            Log.d("BingoGame", "Entrando a juego terminado. Verificando premios...")
            activity.triggerGameOver()
        }

        activity.tvLoadingMessageOverlay.text = "¡LISTO!"
        animateProgress(progressBar, 100, 300L)
        // Waits the length of the final progress animation, so the bar reaches 100 before the fade
        // starts.
        delay(300)

        // The end action cancels both animations once the overlay is hidden, which stops the
        // infinitely repeating pulse and rotation.
        activity.overlayLoading.animate().alpha(0f).setDuration(400)
            .withEndAction {
                activity.overlayLoading.visibility = View.GONE
                appearSet.cancel()
                activity.currentAnimatorSet?.cancel()
            }
            .start()
        activity.mainGameContent.animate().alpha(1f).setDuration(400).start()
    }

    /**
     * Delegates to the activity's animator so all steps share the same progress behaviour.
     */
    private fun animateProgress(progressBar: ProgressBar, target: Int, duration: Long) {
        activity.animateProgress(progressBar, target, duration)
    }
}
