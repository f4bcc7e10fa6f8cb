package callbacks

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.draridor.bingowin.ui.auth.AuthActivity

/**
 * Back on the tutorial does what the direct-join button does, once its button is enabled.
 */
class VideoKeyListener(
    private val animator: ObjectAnimator,
    private val button: AppCompatButton,
    private val content: ConstraintLayout,
    private val videoView: VideoView,
    private val dialog: Dialog,
    private val kind: Int,
) : DialogInterface.OnKeyListener {
    override fun onKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (button.isEnabled) {
                AuthActivity.fadeOutAndDismiss(animator, button, content, videoView, dialog)
            }
            return true
        }
        return false
    }
}
