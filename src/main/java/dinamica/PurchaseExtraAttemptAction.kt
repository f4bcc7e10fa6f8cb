/*
 * Calls the purchaseExtraAttempt function with no arguments and shows its message, or a default,
 * in green. On failure it shows the exception message in red, and the finally block dismisses the
 * loading dialog on either path.
 */
package dinamica

import android.util.Log
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import kotlinx.coroutines.tasks.await

suspend fun DinamicaSecretaActivity.PurchaseExtraAttemptAction() {
    val dialog = showLoadingDialog("Comprando intento...")
    try {
        val data = functions.getHttpsCallable("purchaseExtraAttempt").call().await().data as? Map<*, *>
        showMessage(data?.get("message") as? String ?: "¡Intento comprado!", R.color.success_green)
    } catch (e: Exception) {
        Log.e("DinamicaSecreta", "Error al comprar intento extra", e)
        showMessage(
            e.message ?: "No se pudo comprar el intento.",
            R.color.error_red
        )
    } finally {
        dialog.dismiss()
    }
}
