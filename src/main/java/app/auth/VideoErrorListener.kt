package app.auth

import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.auth.AuthActivity
import com.draridor.bingowin.ui.main.MainActivity

/**
 * The video can't play: the loading card stops, the join button shows and the screen says so.
 * Kind 0 expects an AuthActivity and any other kind a MainActivity.
 */
class VideoErrorListener(
    private val animator: ObjectAnimator,
    private val layout: LinearLayout,
    private val button: AppCompatButton,
    private val activity: Any,
    private val kind: Int,
) : MediaPlayer.OnErrorListener {

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        animator.cancel()
        layout.visibility = View.GONE
        button.visibility = View.VISIBLE
        when (kind) {
            0 -> (activity as AuthActivity).showMessage(R.color.colorErrorSnackbar, "Error reproduciendo el video.")
            else -> (activity as MainActivity).showCustomToast(R.color.error_red, "Error reproduciendo el video.")
        }
        // Handled here, so the player shows no error dialog of its own.
        return true
    }
}
