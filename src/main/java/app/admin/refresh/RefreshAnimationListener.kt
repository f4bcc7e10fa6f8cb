/*
 * Reacts to the end of an indicator animation on a SwipeRefreshLayout, and the action value given
 * at construction picks the step to run. Action 0 completes the move toward the refresh position
 * and, when the layout's flags allow, starts the admin screen's reload. Any other action replaces
 * the layout's animation with a 150 ms RefreshAnimation built with action 1 and starts it on
 * refreshLayout.z.
 */
package app.admin.refresh

import admin.RefreshResultCallback
import android.view.View
import android.view.animation.Animation
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Listener que orquesta los movimientos de las animaciones del indicador de refresco.
 */
class RefreshAnimationListener(
    private val refreshLayout: SwipeRefreshLayout,
    private val action: Int
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        // 0: fin de la animación hacia la posición de refresco; otro valor: inicia la reducción del indicador
        when (action) {
            0 -> showStep(animation)
            else -> resetStep(animation)
        }
    }

    private fun showStep(animation: Animation) {
        if (refreshLayout.c) {
            refreshLayout.F.setAlpha(0xFF)
            refreshLayout.F.start()

            // The reload is started only when K is set and b is non-null; the cast throws
            // ClassCastException if b holds any other type.
            if (refreshLayout.K) {
                refreshLayout.b?.let { handler ->
                    val listener = handler as RefreshResultCallback
                    val adminActivity = listener.ownerContext
                    adminActivity.playSound(adminActivity.mainButtonSoundPath)
                    // With containerQueue visible, reports are observed again and
                    // swipeRefreshPayments stops refreshing here; otherwise processed payments are
                    // reloaded as an initial load.
                    if (adminActivity.containerQueue.visibility == View.VISIBLE) {
                        adminActivity.observePaymentReports()
                        adminActivity.swipeRefreshPayments.setRefreshing(false)
                    } else {
                        adminActivity.loadProcessedPayments(isInitialLoad = true)
                    }
                }
            }
            refreshLayout.t = refreshLayout.z.top
        } else {
            refreshLayout.l()
        }
    }

    private fun resetStep(animation: Animation) {
        val scaleDown = RefreshAnimation(refreshLayout, 1)
        refreshLayout.H = scaleDown
        scaleDown.setDuration(150L)
        // z's listener is cleared and its animation stopped before H starts, so the scale-down
        // runs without this listener attached.
        val circle = refreshLayout.z
        circle.animationListener = null
        circle.clearAnimation()
        refreshLayout.z.startAnimation(refreshLayout.H)
    }
}
