/*
 * Dismiss listener that releases the shared MediaPlayer and clears the holder; both modes behave
 * the same, and an empty holder is skipped.
 */
package app.bingo.game

import android.content.DialogInterface
import android.media.MediaPlayer
import kotlin.jvm.internal.Ref

class MediaPlayerDismissListener(
    val playerRef: Ref.ObjectRef<MediaPlayer?>,
    val mode: Int
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (mode) {
            0 -> {
                playerRef.element?.release()
                // Clearing the holder after release keeps the freed player from being used again.
                playerRef.element = null
            }
            else -> {
                playerRef.element?.release()
                playerRef.element = null
            }
        }
    }
}
