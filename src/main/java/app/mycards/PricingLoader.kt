/*
 * Reads the card price, the promotion settings and the two session switches from three public
 * content documents. It then passes them to the activity on the main thread to fill the payment
 * dialog. Any failure hands the dialog to the config load failure handler instead.
 */
package app.mycards

import android.app.Dialog
import android.view.View
import android.widget.ViewAnimator
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class PricingLoader(
    private val activity: MyCardsActivity,
    private val view: View,
    private val dialog: Dialog,
    private val animator: ViewAnimator
) {
    suspend fun load() {
        try {
            val db = activity.firestore
            // All three reads start before the first await, so they run at the same time and the
            // awaits only collect them in order.
            val pricingTask = db.collection("public_site_content").document("bingo_pricing").get()
            val promoTask = db.collection("public_site_content").document("promo_config").get()
            val statusTask = db.collection("public_site_content").document("system_status").get()

            val pricingResultDoc = pricingTask.await()
            val promoResultDoc = promoTask.await()
            val statusResultDoc = statusTask.await()

            // Missing values fall back to a price of 0.0, an empty promo map and both sessions
            // closed.
            val minAmount = pricingResultDoc.getDouble("card_price") ?: 0.0
            val promoMap = promoResultDoc.data ?: emptyMap<String, Any>()
            val tardeAbierto = statusResultDoc.getBoolean("bingo_enabled_tarde") ?: false
            val nocheAbierto = statusResultDoc.getBoolean("bingo_enabled_noche") ?: false

            withContext(Dispatchers.Main) {
                activity.updatePaymentDialog(
                    view, dialog, animator,
                    minAmount, promoMap, tardeAbierto, nocheAbierto
                )
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ConfigLoadFailureCoroutine(activity, dialog, null).invoke(this, null)
            }
        }
    }
}
