package app.auth

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.media.MediaPlayer
import android.view.View
import android.widget.LinearLayout
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatButton

/**
 * The video is ready: the spinning card stops, its container hides, the join button shows and the
 * video plays; when it ends the dialog closes. Kind 0 serves AuthActivity's tutorial, kind 1
 * MainActivity's guide videos; both run the same code.
 */
class VideoPreparedListener(
    private val layout: LinearLayout,
    private val videoView: VideoView,
    private val activity: Activity,
    private val animator: ObjectAnimator,
    private val dialog: Dialog,
    private val button: AppCompatButton,
    private val kind: Int,
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer) {
        // A screen that is closing gets no playback.
        if (activity.isFinishing) return
        animator.cancel()
        layout.visibility = View.GONE
        button.visibility = View.VISIBLE
        videoView.setOnCompletionListener { dialog.dismiss() }
        videoView.start()
    }
}
