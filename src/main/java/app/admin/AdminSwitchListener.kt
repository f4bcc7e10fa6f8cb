/*
 * Reacts to admin switches by switchId: 0 and 1 show or hide the points and bonus round panels and
 * refresh the save button, while any other id turns bingo on or off for the current period in the
 * config document.
 */
package app.admin

import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import com.draridor.bingowin.ui.admin.AdminActivity

class AdminSwitchListener(
    private val activity: AdminActivity,
    private val switchId: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (switchId) {
            0 -> {
                // Mostrar u ocultar pointsRoundLayout
                activity.pointsRoundLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                activity.isLoadedFlag = true
                activity.updateSaveRoundsButton()
            }
            1 -> {
                // Mostrar u ocultar bonusRoundLayout
                activity.bonusRoundLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                activity.isLoadedFlag = true
                activity.updateSaveRoundsButton()
            }
            else -> {
                // lógica para encender/apagar bingo desde switch
                if (buttonView.isPressed) {
                    if (!activity.isEditingFlag) {

                        activity.playSound(activity.mainButtonSoundPath)

                        activity.updateSystemStatus(isChecked)

                        // Any period other than "tarde" writes the night field.
                        val field = if (activity.period == "tarde") "bingo_enabled_tarde" else "bingo_enabled_noche"

                        activity.configDocument.update(field, isChecked)
                            .addOnSuccessListener {
                                activity.animateSwitch(if (isChecked) 1 else 0)
                            }
                            .addOnFailureListener {
                                // A failed write rolls the status display and switch animation
                                // back, so turning the switch on and then failing shows it as off
                                // again.
                                activity.updateSystemStatus(!isChecked)
                                activity.animateSwitch(if (!isChecked) 1 else 0)
                                Toast.makeText(activity, "Error al cambiar estado", Toast.LENGTH_SHORT).show()
                            }
                    }
                }
            }
        }
    }
}
