package dinamica

import androidx.lifecycle.lifecycleScope
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity
import kotlinx.coroutines.launch
import loading.LoadingDialog

/** Acciones y fábricas diferidas de la pantalla: compra de un intento adicional,
 *  diálogo de carga y adapter de números. */
class DinamicaFactory(val activity: DinamicaSecretaActivity, val kind: Int) : () -> Any? {
    /**
     * kind 0 launches the purchase and returns Unit, kind 1 returns a new LoadingDialog, and any
     * other value returns a NumberAdapter. Callers must cast the result.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> activity.lifecycleScope.launch { activity.PurchaseExtraAttemptAction() }
            1 -> return LoadingDialog(activity)
            else -> {
                // Without a signed-in user the uid falls back to "".
                val uid = activity.auth.currentUser?.uid ?: ""
                return NumberAdapter(uid, activity::onNumberClicked)
            }
        }
        return Unit
    }
}
