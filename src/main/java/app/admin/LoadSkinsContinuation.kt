/*
 * Loads the skin categories and all card skins from Firestore and stores the raw category
 * documents on the activity as filteredItems. It then passes the labelled category names and the
 * sorted SkinSelectionItem entries to CategoryDropdownSetup on the main thread. Any failure shows
 * CategoryLoadErrorToast instead.
 */
package app.admin

import com.draridor.bingowin.ui.admin.AdminActivity
import comparators.SortComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

suspend fun loadSkinsContinuation(adminActivity: AdminActivity) {
    try {
        val categorySnapshot = adminActivity.firestore.collection("card_skins_category").get().await()
        val categories = categorySnapshot.documents
        // filteredItems is assigned before the skins are read, so it stays set even if the second
        // read fails.
        adminActivity.filteredItems = categories

        // Each label is the category name followed by its document id in parentheses. For id abc,
        // a missing name gives " (abc)".
        val categoryNames = categories.map {
            "${it.getString("name") ?: ""} (${it.id})"
        }

        val skinSnapshot = adminActivity.firestore.collection("card_skins").get().await()
        val skinItems = skinSnapshot.documents.map {
            SkinSelectionItem(it.id, it.getString("name") ?: "Skin Sin Nombre")
        }.sortedWith(SortComparator(22))

        withContext(Dispatchers.Main) {
            CategoryDropdownSetup(adminActivity, categoryNames, skinItems).setup()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            CategoryLoadErrorToast(adminActivity, null).invoke(this, null)
        }
    }
}
