/*
 * Drives the tutorial video setup as a success callback in two stages, chosen by kind. Kind 0
 * receives a Firestore document, reads the video file name and requests its Firebase Storage
 * download URL. It registers a kind 1 instance of this class for success and a
 * VideoLoadFailureListener for failure. Kind 1 loads the resulting URI into the VideoView and
 * attaches prepared, info and error listeners that share the same views, animator, dialog and
 * button.
 */
package app.auth

import android.animation.ObjectAnimator
import android.app.Dialog
import android.net.Uri
import android.widget.LinearLayout
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatButton
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.draridor.bingowin.ui.auth.AuthActivity

internal class VideoSetupCallback(
    private val videoView: VideoView,
    private val layout: LinearLayout,
    private val activity: AuthActivity,
    private val animator: ObjectAnimator,
    private val dialog: Dialog,
    private val button: AppCompatButton,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException unless kind 0 is registered on a task that
                // yields a DocumentSnapshot, so each kind must match its task's result type.
                val snapshot = p1 as DocumentSnapshot
                // A missing field falls back to intro.webm, giving the Storage path
                // videos/intro.webm.
                val videoName = snapshot.getString("auth_tutorial_video") ?: "intro.webm"
                Firebase.storage.reference.child("videos/$videoName").downloadUrl
                    .addOnSuccessListener(VideoSetupCallback(videoView, layout, activity, animator, dialog, button, 1))
                    .addOnFailureListener(VideoLoadFailureListener(animator, layout, button, activity, 1))
            }
            else -> {
                // Kind 1 expects the Uri produced by the downloadUrl task registered in the kind 0
                // branch.
                val uri = p1 as Uri
                videoView.setVideoURI(uri)
                videoView.setOnPreparedListener(
                    VideoPreparedListener(
                        layout = layout,
                        videoView = videoView,
                        activity = activity,
                        animator = animator,
                        dialog = dialog,
                        button = button,
                        kind = 0,
                    ),
                )
                videoView.setOnInfoListener(VideoInfoListener(layout, animator, 0))
                videoView.setOnErrorListener(VideoErrorListener(animator, layout, button, activity, 0))
            }
        }
    }
}
