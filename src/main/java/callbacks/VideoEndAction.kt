package callbacks

import android.app.Dialog
import android.widget.VideoView

/**
 * Runs when the tutorial has faded out: playback stops and the dialog closes.
 */
class VideoEndAction(private val videoView: VideoView, private val dialog: Dialog, private val kind: Int) : Runnable {
    override fun run() {
        videoView.stopPlayback()
        dialog.dismiss()
    }
}
