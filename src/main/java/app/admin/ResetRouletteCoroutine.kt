/*
 * Finishes a roulette reset on screen by closing the loading dialog, zeroing the attempts field
 * and showing a success toast.
 */
package app.admin

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

suspend fun ResetRouletteCoroutine(
    host: AdminActivity,
) {
    LoadingDialog.dismiss()

    val etRouletteAttempts = host.etRouletteAttempts
    etRouletteAttempts.setText("0")

    host.showIconToast(R.color.status_success, "Ruleta Reiniciada y Puntos en Cero")
}
