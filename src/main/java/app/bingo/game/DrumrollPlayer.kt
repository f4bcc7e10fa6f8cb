/*
 * Plays a one-shot drumroll from the app assets on a new MediaPlayer. The sound is chosen by the
 * current round type, and the player is released when playback completes or when any step fails.
 */
package app.bingo.game

import android.media.MediaPlayer
import bingo.game.GameStateManager
import com.draridor.bingowin.ui.game.BingoGameActivity

internal fun BingoGameActivity.playDrumroll() {
    val drumrollPlayer = MediaPlayer()
    try {
        // Round types "points" and "bonus" get the magic drumroll; any other value, including
        // unknown ones, gets the plain one.
        val soundFileName = if (GameStateManager.gameStateFlow.value.roundType == "points" || GameStateManager.gameStateFlow.value.roundType == "bonus") "sounds/effects/magic_drumroll.mp3" else "sounds/effects/drumroll.mp3"
        val drumrollAfd = assets.openFd(soundFileName)
        drumrollAfd.use { drumrollPlayer.setDataSource(drumrollAfd.fileDescriptor, drumrollAfd.startOffset, drumrollAfd.length) }
        drumrollPlayer.prepare()
        if (!soundEnabled) drumrollPlayer.setVolume(0f, 0f)
        drumrollPlayer.setOnCompletionListener { it.release() }
        drumrollPlayer.start()
    } catch (e: Exception) {
        // Si falla la carga o la reproducción, se sigue sin sonido
        drumrollPlayer.release()
    }
}
