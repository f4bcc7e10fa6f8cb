/*
 * Deletes a loyalty user's data. It first removes every file in the Storage folder named after
 * their email, then deletes five Firestore documents keyed by userId in one batch, and finally
 * removes the user from the admin screen on the main thread. Storage failures are only logged, so
 * the document deletion still runs. Any other failure goes to the error handler instead of the
 * removal.
 */
package admin

import android.util.Log
import app.bingo.LoyaltyUser
import com.google.android.gms.tasks.Tasks
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Deletes the user's payment report photos from Storage and their documents from Firestore,
 * then reports the outcome on the main thread.
 */
suspend fun DeleteDataCoroutine(adminActivity: AdminActivity, loyaltyUser: LoyaltyUser, userId: String) {
    try {
        val email = loyaltyUser.email
        // Storage is skipped when the email is empty or lacks "@", so only the documents are
        // deleted.
        if (email.length > 0 && email.contains("@", false)) {
            val listRef = adminActivity.storage.reference.child("payment_reports/" + email)
            try {
                val listResult = listRef.listAll().await()
                // The deletions run concurrently; whenAll fails if any one fails, which lands in
                // the catch below.
                val deletions = listResult.items.map { it.delete() }
                Tasks.whenAll(deletions).await()
                Log.d("AdminDelete", "Fotos de Storage eliminadas.")
            } catch (e: Exception) {
                Log.e("AdminDelete", "Storage vacío o error: " + e.message)
            }
        }
        val firestore = adminActivity.firestore
        val writeBatch = firestore.batch()
        val profileDocument = firestore.collection("user_profiles").document(userId)
        val loyaltyDocument = firestore.collection("loyalty_points").document(userId)
        val dinamicaDocument = firestore.collection("dinamica_credits").document(userId)
        val promoDocument = firestore.collection("promo_credits").document(userId)
        val rouletteDocument = firestore.collection("roulette_participations").document(userId)
        writeBatch.delete(profileDocument)
        writeBatch.delete(loyaltyDocument)
        writeBatch.delete(dinamicaDocument)
        writeBatch.delete(promoDocument)
        writeBatch.delete(rouletteDocument)
        // The five deletes are applied together or not at all. The user leaves the screen only
        // after this succeeds.
        writeBatch.commit().await()
        withContext(Dispatchers.Main) { app.admin.removeUser(adminActivity, loyaltyUser) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { app.admin.DeleteErrorHandler(null, adminActivity, e).invoke(this, null) }
    }
}
