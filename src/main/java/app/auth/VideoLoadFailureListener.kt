/*
 * Handles a failed Firebase task during the tutorial video setup. Every branch cancels the loading
 * animation, hides the loading layout and shows the button again. The branches differ only in the
 * snackbar text: kind 0 reports a configuration error, and any other kind reports a video server
 * error. VideoSetupCallback attaches kind 1 to the Storage download-URL lookup.
 */
package app.auth

import android.animation.ObjectAnimator
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.auth.AuthActivity

internal class VideoLoadFailureListener(
    private val animator: ObjectAnimator,
    private val layout: LinearLayout,
    private val button: AppCompatButton,
    private val activity: AuthActivity,
    private val kind: Int,
) : OnFailureListener {
    /**
     * The exception itself is ignored; only kind decides which message is shown.
     */
    override fun onFailure(p0: Exception) {
        when (kind) {
            0 -> {
                animator.cancel()
                layout.visibility = View.GONE
                button.visibility = View.VISIBLE
                activity.showMessage(R.color.colorErrorSnackbar, "Error obteniendo configuración.")
            }
            else -> {
                animator.cancel()
                layout.visibility = View.GONE
                button.visibility = View.VISIBLE
                activity.showMessage(R.color.colorErrorSnackbar, "Error conectando con el servidor de videos.")
            }
        }
    }
}
