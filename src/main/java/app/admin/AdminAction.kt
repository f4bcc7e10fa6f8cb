/*
 * Runs one admin action chosen by actionType on a string argument: 0 deletes a skin category
 * document, 1 deletes a skin document, and any other value switches the admin screen to the shift
 * named by the argument. Both deletions show a loading dialog first and attach success and failure
 * handlers to the Firestore task. A shift change repoints the activity's config reference,
 * restarts observation of it, records the active game id, reloads modalities, system status and
 * pricing, and shows a toast.
 */
package app.admin

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdminAction(
    private val activity: AdminActivity,
    private val argument: String,
    private val actionType: Int
) : () -> Unit {
    override fun invoke() {
        when (actionType) {
            0 -> { // DELETE_CAT
                LoadingDialog.show(activity, "Eliminando Categoría...")
                activity.firestore.collection("card_skins_category").document(argument).delete()
                    .addOnSuccessListener(SuccessDispatcher(AdminCallback2(activity, 28), 2))
                    .addOnFailureListener(AdminFailureListener(activity, 25))
            }
            1 -> { // DELETE_SKIN
                LoadingDialog.show(activity, "Eliminando Estilo...")
                activity.firestore.collection("card_skins").document(argument).delete()
                    .addOnSuccessListener(AdminResultHandler(activity, 2))
                    .addOnFailureListener(AdminFailureListener2(activity, 2))
            }
            else -> { // CHANGE_SHIFT
                // The period must be set first, because the activeGameId write and the toast below
                // both read activity.period rather than argument.
                activity.period = argument
                // Only the exact value "tarde" selects live_afternoon, so "tarde" gives
                // .../gameState/live_afternoon and any other shift, including "Tarde", gives
                // .../gameState/live.
                val path = "artifacts/bingo-win-draridor/public/bingo/gameState/" + if (argument == "tarde") "live_afternoon" else "live"
                activity.configReference = activity.firestore.document(path)
                activity.observeConfig()

                // Merge writes only activeGameId and leaves the document's other fields untouched.
                // Success closes the loading dialog shown below; failures are reported.
                activity.firestore.collection("app_config").document("game_context")
                    .set(mapOf(Pair("activeGameId", activity.period)), com.google.firebase.firestore.SetOptions.merge())
                    .addOnSuccessListener(SuccessDispatcher(AdminCallback2(activity, 4), 2))
                    .addOnFailureListener(AdminFailureListener2(activity, 5))

                LoadingDialog.show(activity, "Actualizando datos del turno...")
                // Modalities load in a coroutine on the main dispatcher, so invoke returns without
                // waiting for them.
                CoroutineScope(Dispatchers.Main).launch { refreshModalities(activity) }
                activity.listenSystemStatus()
                activity.loadPricing()
                activity.showIconToast(R.color.status_warning, "Viendo turno: ${activity.period.uppercase()}")
            }
        }
    }
}
