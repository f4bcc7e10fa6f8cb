/*
 * Waits for a preloaded player and, if one was loaded, starts it and releases it when playback
 * completes.
 */
package app.bingo.game

import android.media.MediaPlayer
import kotlinx.coroutines.Deferred

internal suspend fun startPlayer(playerDeferred: Deferred<MediaPlayer?>) {
    val player = playerDeferred.await()
    player?.setOnCompletionListener { mp -> mp.release() }
    player?.start()
}
