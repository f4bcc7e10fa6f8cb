/*
 * Asks for confirmation before the active shift changes when a button in the group gets checked.
 * The checked id is passed to OptionSelectListener on "Sí, cambiar". On "Cancelar",
 * AdminDialogClickListener receives the group, the activity, this listener and 1.
 */
package app.admin

import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

class AdminShiftListener(val activity: AdminActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Checking the id equal to activity.defaultIconResId opens no dialog.
        if(activity.defaultIconResId == checkedId) return
        // Any id other than rbPeriodoTarde is named "Noche".
        val timeText = if(checkedId == R.id.rbPeriodoTarde) "Tarde" else "Noche"

        val builder = AlertDialog.Builder(activity)
            .setTitle("Confirmar Cambio de Turno")
        builder.setMessage("¿Estás seguro de que deseas cambiar el turno activo a $timeText?")
        builder.setCancelable(false)
        builder.setPositiveButton("Sí, cambiar", OptionSelectListener(activity, checkedId))
        builder.setNegativeButton("Cancelar", AdminDialogClickListener(group, activity, this, 1))

        builder.create().show()
    }
}
