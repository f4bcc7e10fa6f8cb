/*
 * Applies the result of a successful admin operation to AdminActivity, with an integer kind, fixed
 * at construction, choosing both how the untyped argument is cast and which fields or views
 * change. As a Function1 it fits wherever an (Any?) -> Unit callback is expected. Depending on the
 * kind, branches cast the argument to HttpsCallableResult, Int, List or DocumentSnapshot, and an
 * argument of the wrong type for the chosen kind throws ClassCastException.
 */
package app.admin

import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.functions.HttpsCallableResult
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Handles a successful admin task result; [resultKind] selects how it is applied. */
class AdminResultHandler(
    private val activity: AdminActivity,
    private val resultKind: Int
) : Function1<Any?, Unit> {
    /**
     * Only the fallback branch treats this argument as a DocumentSnapshot, and kinds 4 and 6 never
     * read it.
     */
    override fun invoke(snapshot: Any?) {
        when (resultKind) {
            // Kind 0 reads an optional "message" string from the callable's map payload. It falls
            // back to the fixed confirmation when the payload is not a map or has no such string.
            0 -> { LoadingDialog.dismiss(); val data = (snapshot as HttpsCallableResult).data as? Map<String, Any>; activity.showIconToast(R.color.BW_Green_Light, (data?.get("message") as? String) ?: "Bloqueo aplicado correctamente.") }
            1 -> { activity.patternTypeIndex = snapshot as Int; activity.tvPatternTypeSelector.text = snapshot.toString(); activity.applySkinToPreview() }
            // Kind 2 resets the form first, then reloads the skin list on the IO dispatcher.
            2 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Green_Light, "Estilo eliminado"); activity.resetSkinForm(); CoroutineScope(Dispatchers.IO).launch { LoadSkinsCoroutine(activity).invoke() } }
            3 -> { Toast.makeText(activity, "Eliminado.", Toast.LENGTH_SHORT).show(); activity.activeDialog?.dismiss(); activity.refreshList() }
            4 -> { LoadingDialog.dismiss(); activity.showIconToast(R.color.BW_Green_Light, "Novedad eliminada."); activity.loadAppReleases() }
            5 -> {
                val items = snapshot as List<Any>
                activity.selectedItems = items
                val badge = activity.findViewById<FrameLayout>(R.id.badgeLayout)
                val text = activity.findViewById<TextView>(R.id.priceText)
                
                // An empty list hides the badge and leaves its count text as it was. A list of
                // three items shows the badge with "3".
                if (items.isNotEmpty()) {
                    badge.visibility = android.view.View.VISIBLE
                    text.text = items.size.toString()
                } else {
                    badge.visibility = android.view.View.GONE
                }
            }
            // Any kind not listed expects a nullable DocumentSnapshot. A null or non-existent
            // document leaves the six schedule fields untouched. In an existing document, each
            // missing field clears its box to an empty string.
            6 -> { activity.showIconToast(R.color.BW_Gold, "Frecuencia actualizada.") }
            else -> { val snapshotDoc = snapshot as DocumentSnapshot?; if (snapshotDoc != null && snapshotDoc.exists()) { activity.etPendingAfternoon.setText(snapshotDoc.getString("pending_time_afternoon") ?: ""); activity.etGameAfternoon.setText(snapshotDoc.getString("game_start_time_afternoon") ?: ""); activity.etPendingEvening.setText(snapshotDoc.getString("pending_time_evening") ?: ""); activity.etGameEvening.setText(snapshotDoc.getString("game_start_time_evening") ?: ""); activity.etDinamica.setText(snapshotDoc.getString("dinamica_start_time") ?: ""); activity.etRouletteTime.setText(snapshotDoc.getString("roulette_start_time") ?: "") } }
        }
    }
}
