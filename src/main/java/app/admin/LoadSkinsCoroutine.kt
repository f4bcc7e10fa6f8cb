/*
 * Fetches every card_skins document once and keeps the snapshots on the activity. It then builds
 * "name (id)" labels and installs them in the skin dropdown on the main thread.
 */
package app.admin

import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class LoadSkinsCoroutine(
    private val activity: AdminActivity
) {
    // Loads all card skins and fills the skin selector on the main thread
    suspend fun invoke() {
        try {
            // The fetch runs on the caller's dispatcher; only the UI steps below switch to Main.
            activity.pendingReservations = activity.firestore.collection("card_skins").get().await().documents
            val skinNames = ArrayList<String>(activity.pendingReservations.size)
            for (skinDoc in activity.pendingReservations) {
                // A skin with no name still gets a label, for example "Skin sin nombre (abc)".
                val skinName: String = skinDoc.getString("name") ?: "Skin sin nombre"
                skinNames.add("$skinName (${skinDoc.id})")
            }
            withContext(Dispatchers.Main) { SkinDropdownSetup(activity, skinNames).run() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // Any failure, from the fetch or from building labels, is handled by
                // LoadListErrorAction on the main thread.
                LoadListErrorAction(activity, null).invoke(this, null)
            }
        }
    }
}
