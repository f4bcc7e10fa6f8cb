package app.admin

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import java.io.IOException

/** Plays a sound from the assets when the app's sound setting is on (see playAsset). */
fun Context.playAssetSound(path: String, screenId: Int) {
    if (getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).getBoolean("app_sound_enabled", true)) {
        playAsset(path, screenId)
    }
}

/** Plays a sound from the assets; the screen's MediaReleaseListener releases the player once it has finished. */
fun Context.playAsset(path: String, screenId: Int) {
    val player = MediaPlayer()
    try {
        // openFd works only for assets stored uncompressed in the package.
        val descriptor = assets.openFd(path)
        player.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
        // MediaPlayer keeps its own reference to the file, so the descriptor can be closed now.
        descriptor.close()
        player.setOnCompletionListener(MediaReleaseListener(screenId))
        player.prepare()
        player.start()
    } catch (e: IOException) {
        player.release()
        Log.e("SoundError", "No se pudo reproducir el archivo: $path", e)
    }
}
