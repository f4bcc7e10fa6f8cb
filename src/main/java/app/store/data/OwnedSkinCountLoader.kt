/*
 * Asks the Firestore server to count user_profiles whose owned_skins array contains this skin's
 * ID, without downloading the profiles. It then writes the count into the given TextView on the
 * main thread, and any failure resets that view instead.
 */
package app.store.data

import android.widget.TextView
import com.google.firebase.firestore.AggregateSource
import com.draridor.bingowin.ui.store.StoreActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

suspend fun loadOwnedSkinCount(activity: StoreActivity, skin: StoreSkinItem, countView: TextView) {
    try {
        val query = activity.firestore.collection("user_profiles")
            .whereArrayContains("owned_skins", skin.id)
            .count().get(AggregateSource.SERVER).await()
        withContext(Dispatchers.Main) { updateOwnedCount(countView, query) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { resetOwnedCount(countView) }
    }
}
