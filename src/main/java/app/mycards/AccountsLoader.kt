/*
 * Fetches the payment methods on the IO dispatcher and then has the activity fill the given layout
 * with them. If either step throws, it shows an error toast instead.
 */
package app.mycards

import android.widget.LinearLayout
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountsLoader(
    private val activity: MyCardsActivity,
    private val layout: LinearLayout
) {
    suspend fun load() {
        try {
            // Only the fetch runs on IO. withContext resumes in the caller's context before the
            // layout is populated.
            val methods = withContext(Dispatchers.IO) { loadPaymentMethods(activity) }
            activity.populatePaymentMethods(layout, methods)
        } catch (e: Exception) {
            activity.showToast(
                R.color.status_error,
                "Error cargando cuentas"
            )
        }
    }
}
