/*
 * Writes up to three admin edits in one Firestore write batch, each turned on by its own flag:
 * promo credits and dinamica credits keyed by userId, and referral fields on the profile keyed by
 * userProfile.userId. The suspend call waits for the commit, then on the main dispatcher runs
 * UpdateSuccessAction with the dialog, or SaveErrorHandler with the exception.
 */
package app.admin

import android.app.Dialog
import app.bingo.LoyaltyUser
import com.google.firebase.firestore.SetOptions
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.util.Date

suspend fun creditUpdateAction(
    activity: AdminActivity,
    update: Boolean,
    userId: String,
    bingoCreditsAfternoon: Int,
    bingoCredits: Int,
    update2: Boolean,
    rouletteCountAfternoon: Int,
    rouletteCount: Int,
    update3: Boolean,
    userProfile: LoyaltyUser,
    newUID: String,
    referredByUID: String,
    dialog: Dialog
) {
    try {
        val db = activity.firestore
        val batch = db.batch()

        if (update) {
            val promoRef = db.collection("promo_credits").document(userId)
            val promoData = mapOf(
                "bingoCredits_tarde" to bingoCreditsAfternoon,
                "bingoCredits" to bingoCredits,
                "lastUpdated" to Date()
            )
            // Merge leaves the document's other fields untouched and creates the document if it
            // does not exist yet.
            batch.set(promoRef, promoData, SetOptions.merge())
        }

        if (update2) {
            val dinamicaRef = db.collection("dinamica_credits").document(userId)
            val dinamicaData = mapOf(
                "roulette_tarde_count" to rouletteCountAfternoon,
                "count" to rouletteCount,
                "lastUpdated" to Date()
            )
            batch.set(dinamicaRef, dinamicaData, SetOptions.merge())
        }

        if (update3) {
            val userProfileRef = db.collection("user_profiles").document(userProfile.userId)
            val loyaltyData = mapOf(
                "referUID" to newUID,
                "referredByUID" to referredByUID
            )
            batch.set(userProfileRef, loyaltyData, SetOptions.merge())
        }
        // A batch applies all its writes together or none of them, and a rejected commit throws
        // into the catch. With every flag false the batch holds no writes.
        batch.commit().await()
        withContext(Dispatchers.Main) {
            UpdateSuccessAction(activity, dialog, null).invoke(this, null)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            SaveErrorHandler(null, activity, e).invoke(this, null)
        }
    }
}
