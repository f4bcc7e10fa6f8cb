/*
 * Writes skinData to the card_skins document named documentId and suspends until Firestore
 * confirms, then runs the saved-toast action on the main thread. Any exception instead shows a red
 * toast with its message and runs EmptySuspendAction.
 */
package app.admin

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class ResetCardSkinsCoroutine(val activity: AdminActivity, val documentId: String, val skinData: HashMap<String, Any>) {
    suspend fun run() {
        try {
            // set without merge options replaces the document's whole content.
            this.activity.firestore.collection("card_skins").document(this.documentId).set(this.skinData).await()
            withContext(Dispatchers.Main) {
                SkinSavedToastAction(this@ResetCardSkinsCoroutine.activity, null).invoke(this, null)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                activity.showIconToast(R.color.BW_Red, "Error al guardar: ${e.message}")
                EmptySuspendAction(2, null).invoke(this, null)
            }
        }
    }
}
