/*
 * Resets the roulette in one Firestore write batch. It deletes every participation and winner
 * document and zeroes two counters on each credits document. It also zeroes two fields of the
 * roulette config. All reads finish first, and a single commit then applies every write together
 * or none of them. Both success and failure are reported on the main thread.
 */
package app.admin

import android.widget.Toast
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

suspend fun resetRouletteData(activity: AdminActivity) {
    try {
        val batch = activity.firestore.batch()
        
        // Delete all participations
        val participations = activity.firestore.collection("roulette_participations").get().await()
        for (doc in participations.documents) {
            batch.delete(doc.reference)
        }
        
        // Delete all winners
        val winners = activity.firestore.collection("roulette_winners").get().await()
        for (doc in winners.documents) {
            batch.delete(doc.reference)
        }
        
        // Reset counters on all credit docs
        val credits = activity.firestore.collection("dinamica_credits").get().await()
        for (doc in credits.documents) {
            batch.update(doc.reference, "roulette_tarde_count", 0)
            batch.update(doc.reference, "count", 0)
        }
        
        // Reset roulette config
        batch.update(
            activity.firestore.collection("public_site_content").document("roulette_config"),
            mapOf(
                "maxAttempts" to 0,
                "totalPointsAwarded" to 0
            )
        )
        
        batch.commit().await()
        
        // Closes the progress dialog and shows the result; views and toasts need the main thread.
        withContext(Dispatchers.Main) {
            ResetRouletteCoroutine(activity)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // Dismissing here as well keeps the progress dialog from staying open after a failed
            // read or commit.
            LoadingDialog.dismiss()
            Toast.makeText(activity, "Error al resetear datos: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
