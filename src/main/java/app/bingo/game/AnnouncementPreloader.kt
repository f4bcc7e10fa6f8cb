package app.bingo.game

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import bingo.game.WinnerDisplayInfo
import com.draridor.bingowin.ui.game.BingoGameActivity

/**
 * Precarga los assets que se necesitan para el anuncio BINGO:
 *
 *  1. MediaPlayer de efectos
 *  2. MediaPlayer de voz      (según el pack de voz elegido)
 *  3. Skin del cartón
 *
 * Devuelve un Triple con los dos MediaPlayers ya preparados y el
 * Map de la skin, o null si algo falla.
 */
internal class AnnouncementPreloader(
    private val activity: com.draridor.bingowin.ui.game.BingoGameActivity,
    private val gameSession: WinnerDisplayInfo
) {

    suspend fun preload(): Triple<MediaPlayer, MediaPlayer, Map<*, *>?>? {
        // The players made so far, released if a later step fails.
        val created = ArrayList<MediaPlayer>()
        return try {
            val voicePack = activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
                .getString("app_voice_pack_name", "sam") ?: "sam"
            val announcementVoicePath = "sounds/voices/$voicePack/announcements/bingo.mp3"
            val effectPath = "sounds/effects/${com.draridor.bingowin.ui.game.BingoGameActivity.toSpecialSoundName("effect_bingo.mp3")}"

            val skinMap = com.draridor.bingowin.ui.game.BingoGameActivity.fetchCardSkin(activity, gameSession.skinId, false)

            val effectsPlayer = MediaPlayer().also { created.add(it) }.apply {
                // openFd only works on assets stored uncompressed. The offset and length select
                // this asset inside the shared file.
                activity.assets.openFd(effectPath).use { fd ->
                    setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                }
                // prepare() blocks until the player is ready, so both players are returned ready
                // to start.
                prepare()
            }
            val voicePlayer = MediaPlayer().also { created.add(it) }.apply {
                activity.assets.openFd(announcementVoicePath).use { fd ->
                    setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                }
                prepare()
            }
            // Sin sonido ni voz: los reproductores quedan silenciados
            if (!activity.soundEnabled && !activity.voiceEnabled) {
                effectsPlayer.setVolume(0f, 0f)
                voicePlayer.setVolume(0f, 0f)
            }
            Triple(effectsPlayer, voicePlayer, skinMap)
        } catch (e: Exception) {
            Log.e(TAG, "Error en precarga de assets", e)
            created.forEach { it.release() }
            // Any failure, including a missing asset or the skin fetch, yields null instead of a
            // partial Triple.
            null
        }
    }

    private val TAG = "BingoAnim"
}
