/*
 * Handles two admin config buttons, chosen by kind. Kind 0 saves the number of full-card rounds,
 * and any other kind toggles the modality-selector lock. Both play the main button sound, persist
 * to SharedPreferences and show a toast.
 */
package app.admin

import android.content.SharedPreferences
import android.view.View
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

class ConfigClickListener(
    private val activity: AdminActivity,
    private val preferences: SharedPreferences,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val b = activity
                b.playSound(b.mainButtonSoundPath)
                // Empty or non-numeric input falls back to 1, so "abc" is saved as 1. Zero and
                // negative numbers are saved as they are.
                val rounds = activity.etFullCardRoundsCount.text.toString().toIntOrNull() ?: 1
                preferences.edit().putInt("PrefFullCardRounds", rounds).apply()
                activity.showIconToast(R.color.gold, "Configurado: Últimas ${rounds} rondas serán Cartón Lleno.")
            }
            else -> {
                val screen = activity
                screen.playSound(screen.mainButtonSoundPath)
                val b = activity
                // The flag is flipped first, and the new value is then persisted, applied through
                // updateModalityLock and reported in the toast.
                b.isVisibleFlag = !b.isVisibleFlag
                preferences.edit().putBoolean("PrefModalityLocked", b.isVisibleFlag).apply()
                activity.updateModalityLock()
                if (activity.isVisibleFlag) {
                    activity.showIconToast(R.color.secondText, "Selector Bloqueado")
                } else {
                    activity.showIconToast(R.color.status_success, "Selector Desbloqueado")
                }
            }
        }
    }
}
