/*
 * Handles a switch change for the game activity in one of two ways, chosen by the mode passed at
 * construction. Mode 0 stores the sound setting on the activity and in private preferences, and
 * plays a sample sound when it is turned on. Any other mode plays the button sound and switches
 * the winners context between "tarde" and "noche". It then relabels and recolors the context label
 * and subscribes to winners again for the new context.
 */
package app.bingo.game

import android.content.Context
import android.widget.CompoundButton
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity

class GameSessionListener(
    private val activity: BingoGameActivity,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                activity.soundEnabled = isChecked
                val editor = activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).edit()
                editor.putBoolean("app_sound_enabled", isChecked)
                editor.apply()
                if (isChecked) {
                    activity.playSoundFile("sounds/ui/bingo_sound.mp3")
                }
            }
            else -> {
                activity.playSoundFile(activity.mainButtonSoundPath)
                val newContext = if (isChecked) "tarde" else "noche"
                activity.winnersContext = newContext
                if (isChecked) {
                    activity.tvWinnersContextLabel.setText("JUEGO 2 PM")
                    val tintColor = androidx.core.content.ContextCompat.getColor(activity, R.color.status_purple)
                    activity.tvWinnersContextLabel.setTextColor(tintColor)
                } else {
                    activity.tvWinnersContextLabel.setText("JUEGO 8 PM")
                    val tintColor = androidx.core.content.ContextCompat.getColor(activity, R.color.tint_light)
                    activity.tvWinnersContextLabel.setTextColor(tintColor)
                }
                // This runs after winnersContext is updated, so the subscription uses the new
                // value rather than the old one.
                activity.subscribeToWinners(activity.winnersContext)
            }
        }
    }
}
