package app.auth

import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.view.View
import android.widget.LinearLayout

/**
 * Hides the loading card once the first video frame is drawn. Kinds 0 (AuthActivity) and 1
 * (MainActivity) run the same code.
 */
class VideoInfoListener(
    private val layout: LinearLayout,
    private val animator: ObjectAnimator,
    private val kind: Int,
) : MediaPlayer.OnInfoListener {

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            animator.cancel()
            layout.visibility = View.GONE
            return true
        }
        return false
    }
}
