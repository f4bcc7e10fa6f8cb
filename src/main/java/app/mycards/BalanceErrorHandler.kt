/*
 * Puts the cards screen into its error state. It clears the points manager only when clearSession
 * is set, shows the points balance view, applies an empty card list and toasts the exception's
 * message, or a fixed text when the message is null.
 */
package app.mycards

import android.view.View
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity

class BalanceErrorHandler(
    private val clearSession: Boolean,
    private val activity: MyCardsActivity,
    private val error: Exception
) {
    fun handle() {
        if (clearSession) {
            activity.pointsManager.clear()
        }

        activity.tvUserPointsBalance.visibility = View.VISIBLE

        activity.applyCards(emptyList())

        activity.showToast(R.color.status_error, error.message ?: "Error inesperado.")
    }
}
