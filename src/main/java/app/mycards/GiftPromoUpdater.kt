/*
 * Shows at most one promo alert, chosen from four counters held in shared LongRefs, or hides the
 * alert container when none is positive. It then replaces the activity's snapshot listener with
 * one on the admin_gifts document whose id is in giftIdRef.
 */
package app.mycards

import android.view.View
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlin.jvm.internal.Ref

class GiftPromoUpdater(
    private val activity: MyCardsActivity,
    private val dinamicaTarde: Ref.LongRef,
    private val dinamicaNoche: Ref.LongRef,
    private val regaloTarde: Ref.LongRef,
    private val regaloNoche: Ref.LongRef,
    private val giftIdRef: Ref.ObjectRef<String>
) {
    fun update() {
        val d1 = dinamicaTarde.element
        val d2 = dinamicaNoche.element
        val r1 = regaloTarde.element
        val r2 = regaloNoche.element

        // Branch order sets priority: dinamica before regalo, tarde before noche. For example, d1
        // = 0, d2 = 3, r1 = 5 shows only dinamica noche with 3. Zero or negative counters never
        // trigger an alert.
        when {
            d1 > 0 -> activity.showPromoAlert("dinamica", d1, "tarde")
            d2 > 0 -> activity.showPromoAlert("dinamica", d2, "noche")
            r1 > 0 -> activity.showPromoAlert("regalo", r1, "tarde")
            r2 > 0 -> activity.showPromoAlert("regalo", r2, "noche")
            else   -> activity.promoAlertContainer.visibility = View.GONE
        }

        // The previous giftListener is removed before a new one is stored, so repeated updates do
        // not leave several listeners on admin_gifts. A new MyCardsEventListener with argument 0
        // handles the snapshots.
        giftIdRef.element?.let {
            activity.giftListener?.remove()

            activity.giftListener = activity.firestore.collection("admin_gifts")
                .document(it)
                .addSnapshotListener(MyCardsEventListener(activity, 0))
        }
    }
}
