package app.admin

import android.widget.RadioGroup
import app.dialog.DialogBuilder
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

class AdminShiftListener(val activity: AdminActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Selecting the id already held in defaultIconResId opens no dialog.
        if(activity.defaultIconResId == checkedId) return
        // Any id other than the afternoon button is labelled "Noche".
        val timeText = if(checkedId == R.id.rb_shift_afternoon) "Tarde" else "Noche"

        val builder = DialogBuilder(activity)
            .setTitle("Confirmar Cambio de Turno")
        val params = builder.params
        params.message = "¿Estás seguro de que deseas cambiar el turno activo a $timeText?"
        // Not cancelable, so the dialog closes only through one of its two buttons.
        params.cancelable = false
        params.positiveButtonText = "Sí, cambiar"
        params.positiveButtonListener = OptionSelectListener(activity, checkedId)
        builder.setNegativeButton("Cancelar", AdminDialogClickListener(group, activity, this, 1))

        builder.create().show()
    }
}
