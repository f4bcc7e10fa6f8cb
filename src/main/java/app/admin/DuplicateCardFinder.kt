/*
 * Finds documents whose card data is identical by grouping document ids under a signature built
 * from each document's fields. Groups with two or more ids become one "GRUPO: id, id" line each.
 * The lines are pushed into the activity's results adapter on the main dispatcher, the loading
 * dialog is dismissed, and a dialog reports how many groups were found or that none exist.
 */
package app.admin

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DuplicateCardFinder(
    private val snapshot: com.google.firebase.firestore.QuerySnapshot,
    private val activity: AdminActivity
) {
    suspend fun find() {
        // Group document ids by the signature of their card data
        val sigMap = LinkedHashMap<String, ArrayList<String>>()
        val docs = snapshot.documents
        for (doc in docs) {
            // A document with no data is signed as an empty map instead of being skipped.
            val keys: Map<String, Any> = doc.data ?: emptyMap()
            val sig = AdminActivity.joinKeys(keys)
            val list = sigMap.getOrPut(sig) { ArrayList() }
            list.add(doc.id)
        }

        val dupGroups = LinkedHashMap<String, ArrayList<String>>()
        // Ids seen once are dropped, and LinkedHashMap keeps groups in the order their signature
        // first appeared.
        for ((k, v) in sigMap) { if (v.size > 1) dupGroups[k] = v }

        val rawList = ArrayList<String>()
        // For ids a, b, c where a and c share a signature, this yields the single line "GRUPO: a,
        // c".
        for ((_, ids) in dupGroups) { rawList.add("GRUPO: " + ids.joinToString(", ")) }

        // Adapter and dialog changes must run on the main thread, whichever dispatcher find was
        // called from.
        withContext(Dispatchers.Main) {
            LoadingDialog.dismiss()
            if (rawList.isNotEmpty()) {
                activity.resultsAdapterManager.data = rawList
                activity.resultsAdapterManager.notifyDataSetChanged()
                activity.showConfirmDialog("Resultados", "Se encontraron ${dupGroups.size} grupos de cartas idénticas.", R.drawable.ic_close_reward, R.color.status_info)
            } else {
                // The list is cleared so results from an earlier search do not stay on screen.
                activity.resultsAdapterManager.data = emptyList<String>()
                activity.resultsAdapterManager.notifyDataSetChanged()
                activity.showConfirmDialog("Resultados", "No hay cartas duplicadas en el sistema.", R.drawable.ic_check_success, R.color.status_success)
            }
        }
    }
}
