package app.admin

import com.bumptech.glide.d_2
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetCardSkinsCoroutine(val activity: AdminActivity, val documentId: String, val skinData: HashMap<String, Any>) {
    suspend fun run() {
        try {
            // Set without merge replaces the whole skin document with skinData.
            d_2.a(this.activity.getFirestore().collection("card_skins").document(this.documentId).set(this.skinData))
            withContext(Dispatchers.Main) {
                SkinSavedToastAction(this@ResetCardSkinsCoroutine.activity).run()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                EmptySuspendAction(2).run()
            }
        }
    }
}
