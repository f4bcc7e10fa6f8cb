package app.admin

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

/**
 * Main-thread step after the dynamic has been started:
 * dismisses the progress dialog, shows a success message and clears the winning numbers input.
 */
class StartDynamicAction(
    private val activity: AdminActivity
) {
    /**
     * This touches dialogs and views, so it must run on the main thread.
     */
    suspend fun run() {
        LoadingDialog.dismiss()
        activity.showIconToast(R.color.status_success, "Dinámica Iniciada Correctamente")
        activity.etDinamicaWinningNumbers.setText("")
    }
}
