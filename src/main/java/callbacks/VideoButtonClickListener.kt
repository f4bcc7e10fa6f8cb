package callbacks

import android.animation.ObjectAnimator
import android.app.Dialog
import android.view.View
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.draridor.bingowin.ui.auth.AuthActivity

/**
 * The tutorial's direct-join button fades the tutorial out and closes it.
 */
class VideoButtonClickListener(
    private val animator: ObjectAnimator,
    private val button: AppCompatButton,
    private val content: ConstraintLayout,
    private val videoView: VideoView,
    private val dialog: Dialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        AuthActivity.fadeOutAndDismiss(animator, button, content, videoView, dialog)
    }
}
