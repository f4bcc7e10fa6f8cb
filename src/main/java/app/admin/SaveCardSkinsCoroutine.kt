/*
 * Writes data as the document named by label in card_skins_category and suspends until Firestore
 * confirms.
 */
package app.admin

import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// Guarda la categoría y notifica el resultado en el hilo principal
class SaveCardSkinsCoroutine(val activity: AdminActivity, val label: String, val data: HashMap<String, Any>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val label = this.label
        val data = this.data
        try {
            // set replaces any existing document with that label rather than merging into it.
            activity.firestore.collection("card_skins_category").document(label).set(data).await()
            withContext(Dispatchers.Main) { CategorySavedCoroutine(activity, null).invoke(this, null) }
        } catch (e: Exception) {
            // Any exception from the awaited write leads to the error coroutine, which also runs
            // on Main.
            withContext(Dispatchers.Main) { CategorySaveErrorCoroutine(activity, null).invoke(this, null) }
        }
    }
}
