/*
 * Reports failed operations of the voting screen, and kind picks the reaction. Kinds 1 and 2 hide
 * the loading dialog and toast the unlock or lock error along with the exception message, which
 * may be null. Kind 0 hides the dialog, reloads the modalities and reattaches the admin toggle's
 * listener. Any other kind only shows a generic vote error and leaves the loading dialog as it is.
 */
package app.voting

import android.widget.Toast
import app.ui.views.CheckedChangeDispatcher
import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity

public class VotingFailureListener(
    private val activity: ModalidadVotingActivity,
    private val kind: Int) : OnFailureListener {

    override fun onFailure(e: Exception) {
        val msg = e.message
        when (kind) {
            0 -> {
                activity.loadingDialog.hideLoading()
                activity.loadModalities()
                activity.adminToggle.setOnCheckedChangeListener(
                    CheckedChangeDispatcher(activity, 1)
                )
                return
            }
            1 -> {
                activity.loadingDialog.hideLoading()
                Toast.makeText(activity, "Error al desbloquear: $msg", Toast.LENGTH_SHORT).show()
                return
            }
            2 -> {
                activity.loadingDialog.hideLoading()
                Toast.makeText(activity, "Error al bloquear: $msg", Toast.LENGTH_LONG).show()
                return
            }
            else -> {
                Toast.makeText(activity, "Error al votar.", Toast.LENGTH_SHORT).show()
                return
            }
        }
    }
}
