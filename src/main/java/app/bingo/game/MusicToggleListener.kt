/*
 * Reacts to a switch change in one of two ways, picked by which constructor built the listener.
 * The preferences-first constructor sets mode 0, and the activity-first constructor sets mode 1.
 * Mode 0 saves the shared music player's enabled flag, then starts background music or pauses
 * playback. Mode 1 saves the activity's reactions setting under the key the activity supplies.
 */
package app.bingo.game

import android.content.SharedPreferences
import android.widget.CompoundButton
import bingo.game.BingoMusicPlayer
import com.draridor.bingowin.ui.game.BingoGameActivity

class MusicToggleListener : CompoundButton.OnCheckedChangeListener {
    private val activity: BingoGameActivity
    private val prefs: SharedPreferences
    private val mode: Int

    constructor(prefs: SharedPreferences, activity: BingoGameActivity) {
        this.mode = 0
        this.prefs = prefs
        this.activity = activity
    }

    constructor(activity: BingoGameActivity, prefs: SharedPreferences) {
        this.mode = 1
        this.activity = activity
        this.prefs = prefs
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                BingoMusicPlayer.musicEnabled = isChecked
                prefs.edit().putBoolean("app_music_enabled", isChecked).apply()
                if (isChecked) {
                    BingoMusicPlayer.playBackgroundMusic(activity)
                } else if (BingoMusicPlayer.mediaPlayer?.isPlaying() == true) {
                    BingoMusicPlayer.mediaPlayer?.pause()
                }
            }
            else -> {
                activity.reactionsEnabled = isChecked
                val key = activity.reactionsEnabledKey
                prefs.edit().putBoolean(key, isChecked).apply()
            }
        }
    }
}
