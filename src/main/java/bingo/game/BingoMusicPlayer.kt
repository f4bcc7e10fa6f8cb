package bingo.game

import android.content.Context
import android.media.MediaPlayer
import java.io.IOException

/**
 * BingoMusicPlayer: Un mini-reproductor de música de fondo para BingoWin.
 * La música solo suena si el booleano 'musicEnabled' está activo.
 */
object BingoMusicPlayer {
    var mediaPlayer: MediaPlayer? = null
    var musicEnabled = true // True para sonar

    fun playBackgroundMusic(context: Context) {
        if (!musicEnabled) return
        // A player that exists but is not playing is released and rebuilt, restarting the track
        // from the beginning.
        if (mediaPlayer == null || !mediaPlayer!!.isPlaying) {
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
            try {
                val descriptor = context.assets.openFd("bingo_music.mp3")
                val startOffset = descriptor.startOffset
                val length = descriptor.length
                mediaPlayer?.setDataSource(descriptor.fileDescriptor, startOffset, length)
                descriptor.close()
                mediaPlayer?.isLooping = true
                mediaPlayer?.prepare()
                mediaPlayer?.setVolume(0.2f, 0.2f)
                mediaPlayer?.start()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
