/*
 * Handles the voting screen's button clicks, and kind chooses the action: close the screen, show
 * an info dialog, or send the current selection to the lockSelectedModalities or
 * unlockSelectedModalities callable function. The lock and unlock paths validate input first and
 * then show the loading dialog. Hiding that dialog is left to VotingResultHandler on success or to
 * VotingFailureListener on failure. The selection stays in activity.selectedIds until the success
 * handler clears it.
 */
package app.voting

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.admin.DismissDialogListener2
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity

public class VotingClickListener(
    private val activity: ModalidadVotingActivity,
    private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                activity.finish()
                return
            }
            1 -> {
                // The dialog drops its title bar and makes its window background transparent so
                // only the custom layout shows. It stretches to full width, with its height fitted
                // to the content.
                val dialog = Dialog(activity).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setCancelable(true)
                    setContentView(R.layout.dialog_custom_alert)
                    window?.setBackgroundDrawableResource(android.R.color.transparent)
                    window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                val btnAceptar = dialog.findViewById<Button>(R.id.btnAccept)
                val titulo = dialog.findViewById<TextView>(R.id.tvDialogTitle)
                titulo.setText("Sistema de Votación")
                btnAceptar.setOnClickListener(
                    DismissDialogListener2(dialog,
                        11)
                )

                dialog.show()
                return
            }

            2 -> {
                // Text that isn't a whole number, such as "abc", falls back to 12 hours; "0" or
                // "-3" parse but are rejected below.
                val inputHours = activity.editText.text.toString().toIntOrNull() ?: 12

                // An empty selection is reported before the hours are checked, so with nothing
                // selected the hours message never shows.
                if (activity.selectedIds.isEmpty()) {
                    Toast.makeText(activity, "Selecciona al menos una modalidad tocándola.", Toast.LENGTH_LONG).show()
                    return
                }
                if (inputHours <= 0) {
                    Toast.makeText(activity, "Ingresa horas válidas.", Toast.LENGTH_SHORT).show()
                    return
                }
                // The loading dialog appears only after both checks pass, so an early return
                // leaves it hidden.
                activity.loadingDialog.show(null)
                val data = hashMapOf(
                    "modalityIds" to activity.selectedIds.toList(),
                    "durationInHours" to inputHours,
                    "gameId" to activity.gameContext
                )

                // Success goes to VotingResultHandler kind 1, which reads the selection size for
                // its message before clearing it. Failure goes to VotingFailureListener kind 2,
                // which hides the loading dialog and shows the lock error.
                activity.functions
                    .getHttpsCallable("lockSelectedModalities")
                    .call(data)
                    .addOnSuccessListener {
                        VotingResultHandler(
                            activity, 1
                        ).invoke(it)
                    }
                    .addOnFailureListener(
                        VotingFailureListener(
                            activity,
                            2
                        )
                    )
                return
            }
            else -> {
                // Unlocking needs no duration, so only the selection is checked and the payload
                // omits durationInHours.
                if (activity.selectedIds.isEmpty()) {
                Toast.makeText(activity, "Selecciona las modalidades a desbloquear.", Toast.LENGTH_LONG).show()
                    return
                }
                activity.loadingDialog.show(null)
                val data = hashMapOf(
                    "modalityIds" to activity.selectedIds.toList(),
                    "gameId" to activity.gameContext
                )

                // Success goes to VotingResultHandler kind 0, which clears the selection and
                // reloads; failure goes to VotingFailureListener kind 1.
                activity.functions
                    .getHttpsCallable("unlockSelectedModalities")
                    .call(data)
                    .addOnSuccessListener {
                        VotingResultHandler(
                            activity,
                            0
                        ).invoke(it)
                    }
                    .addOnFailureListener(VotingFailureListener(activity, 1))
            }
        }
    }

}
