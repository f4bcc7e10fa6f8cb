/*
 * Routes one callback to a different activity action, chosen by the integer kind given at
 * construction, so one function object can serve several (Any?) -> Unit listeners. Each branch
 * casts the untyped argument with an unchecked as, so the caller must pass the type its kind
 * expects or the cast throws.
 */
package app.mycards

import androidx.lifecycle.lifecycleScope
import app.bingo.BingoCardItem
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.functions.HttpsCallableResult
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CardActionHandler(
    private val activity: MyCardsActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (kind) {
            0 -> {
                val card = data as BingoCardItem
                activity.pointsManager.update(activity.loyaltyRules)
                // Points state is updated on the calling thread first. Only checkSystemStatus runs
                // on the IO dispatcher, and it is tied to the activity's lifecycle, so it is
                // cancelled when the activity is destroyed.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    checkSystemStatus(activity, card)
                }
            }
            1 -> {
                val card = data as BingoCardItem
                activity.showConfirmDialog(
                    "CONFIRMAR Eliminación",
                    "¿Estás seguro de que quieres eliminar tu reservación para la carta N° ${card.number}? Esta acción no se puede deshacer.",
                    R.drawable.ic_delete,
                    RedeemActionProvider(activity, card, 0)
                )
            }
            2 -> {
                val paymentMethodsDoc = data as DocumentSnapshot
                // A missing document leaves savedList unchanged. A non-list admin_contacts value
                // sets it to an empty list.
                if (paymentMethodsDoc.exists()) {
                    val raw = paymentMethodsDoc["admin_contacts"]
                    activity.savedList = if (raw is List<*>) raw else emptyList<Any>()
                }
            }
            3 -> {
                val result = data as HttpsCallableResult
                val payload = result.data as? Map<*, *>
                // Any numeric type is accepted and truncated, so a points value of 12.7 gives 12.
                // A missing or non-numeric value, or a reply that is not a map, gives 0.
                val pointsReward = (payload?.get("points") as? Number)?.toLong() ?: 0L
                val msg = payload?.get("message") as? String ?: "¡Disfruta tu regalo!"
                val skinId = payload?.get("skinId") as? String
                val skinName = payload?.get("skinName") as? String

                // With a skin id, the reward dialog is left to the skin document's success or
                // failure listener, and both receive the same reward values. With a null or empty
                // id, points are reset, the gift button is enabled again and the dialog opens at
                // once without skin data.
                if (!skinId.isNullOrEmpty()) {
                    val skinLoaded = SkinUpdateCallback(
                        activity, pointsReward, msg, skinId, skinName
                    )
                    activity.firestore.collection("card_skins")
                        .document(skinId)
                        .get()
                        .addOnSuccessListener { skinLoaded(it) }
                        .addOnFailureListener(
                            SkinSaveFailureListener(activity, pointsReward, msg, skinId, skinName)
                        )
                } else {
                    activity.pointsManager.reset()
                    activity.btnFloatingGift.isEnabled = true
                    activity.showRewardDialog(pointsReward, msg, null, null, null)
                    activity.refreshPoints(false)
                }
            }
            else -> {
                // Every kind above 3, and any negative kind, ends here.
                activity.showToast(R.color.status_success, "¡Estilo equipado con éxito!")
                activity.refreshPoints(true)
            }
        }
    }
}
