/*
 * Handles clicks on admin buttons, with the branch fixed by action when the listener is built, and
 * every branch first plays the main button sound. Action 0 asks for critical confirmation before
 * handing the skin ID from etSkinId to AdminAction with code 1. Actions 1 and 2 open popup pickers
 * whose choice goes to AdminCallback2 with codes 10 and 22. Action 3 builds the
 * dialog_monitor_reservations dialog and loads its data through ReservationCountLoader on
 * Dispatchers.IO. Any other action resets the card being edited.
 */
package app.admin

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Listener de clicks, despachado por [action]. */
internal class ButtonClickListener3(
    private val activity: AdminActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.playSound(activity.mainButtonSoundPath)
                val skinIdToDelete = activity.etSkinId.text.toString().trim()
                // Trimming first means an ID made only of spaces counts as empty and shows the
                // error toast instead of the dialog.
                if (skinIdToDelete.isEmpty()) {
                    activity.showIconToast(R.color.status_error, "Selecciona un estilo para borrar")
                } else {
                    activity.showConfirmDialog(
                        "ELIMINAR ESTILO",
                        "¿Estás seguro de que deseas borrar el estilo '$skinIdToDelete'?\nEsta acción no se puede deshacer.",
                        R.drawable.ic_advertencia,
                        R.color.status_error,
                        isCritical = true,
                        AdminAction(activity, skinIdToDelete, 1),
                    )
                }
            }
            1 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showPopupPicker(
                    v,
                    activity.defaultBingoMode,
                    AdminCallback2(activity, 10),
                )
            }
            2 -> {
                activity.playSound(activity.mainButtonSoundPath)
                activity.showPopupPicker(
                    v,
                    activity.backgroundPatternIcon,
                    AdminCallback2(activity, 22),
                )
            }
            3 -> {
                activity.playSound(activity.mainButtonSoundPath)

                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_monitor_reservations)
                // The dialog height is 85% of the screen height, so on a 2000 px tall display it
                // is 1700 px, while the width fills the parent.
                val height = (activity.resources.displayMetrics.heightPixels * 0.85).toInt()
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
                // The default window background is replaced with a transparent one, so only the
                // content layout is drawn.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                val btnTardeMon = dialog.findViewById<Button>(R.id.btnDailyMonTarde)
                val btnNocheMon = dialog.findViewById<Button>(R.id.btnDailyMonNoche)
                val btnClose = dialog.findViewById<Button>(R.id.btnCloseMonitor)
                val tvTotal = dialog.findViewById<TextView>(R.id.tvDailyMonTotal)
                val pb = dialog.findViewById<ProgressBar>(R.id.pbDailyMon)
                val rv = dialog.findViewById<RecyclerView>(R.id.rvDailyMon)

                // The adapter starts empty. Both shift buttons get a FilterListClickListener, with
                // codes 0 and 1, that holds this same adapter instance.
                val monAdapter = ResultsAdapter(3)
                monAdapter.items = emptyList()
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = monAdapter

                btnTardeMon.setOnClickListener(FilterListClickListener(activity, monAdapter, 0))
                btnNocheMon.setOnClickListener(FilterListClickListener(activity, monAdapter, 1))
                btnClose.setOnClickListener(
                    DialogDismissListener(activity, dialog, 13),
                )

                // The dialog is shown before loading starts, so the progress bar made visible here
                // and the total view are already on screen when they are handed to
                // ReservationCountLoader.
                dialog.show()

                pb.visibility = View.VISIBLE
                CoroutineScope(Dispatchers.IO).launch { ReservationCountLoader(activity, pb, tvTotal, monAdapter).run() }
            }
            else -> {
                activity.playSound(activity.mainButtonSoundPath)
                // The layout, the selected filter and the card ID are all cleared before
                // renderBingoCard runs, so it draws from the reset state.
                activity.cardLayout.clear()
                activity.selectedFilter = null
                activity.etCardId.text?.clear()
                activity.renderBingoCard()
                Toast.makeText(activity, "Carta limpia. Lista para crear nueva.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
