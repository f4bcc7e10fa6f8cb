/*
 * Resets the dynamic prize round in one Firestore write batch. It queues deletes for every
 * winning-number and credit document and for up to 400 participation documents. It merges the new
 * config into public_site_content/dinamica_config and creates one available document per winning
 * number. Nothing is written until commit, so a failed read or commit routes to the error toast
 * action on the main thread. On success, StartDynamicAction runs there.
 */
package app.admin

import com.google.firebase.firestore.SetOptions
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class ResetPrizesCoroutine(val activity: AdminActivity, val maxAttempts: Int, val totalNumbers: Int, val targetGameId: String, val winningNumbers: Set<Int>) {
    suspend fun run() {
        try {
            val batch = this.activity.firestore.batch()

            // 1. Delete old collections
            val winningNumsSnap = this.activity.firestore.collection("dinamica_winning_numbers").get().await()
            for (doc in winningNumsSnap.documents) {
                batch.delete(doc.reference)
            }

            val creditsSnap = this.activity.firestore.collection("dinamica_credits").get().await()
            for (doc in creditsSnap.documents) {
                batch.delete(doc.reference)
            }
            
            // Delete up to 400 participaciones
            val partsSnap = this.activity.firestore.collection("dinamica_participaciones").limit(400).get().await()
            for (doc in partsSnap.documents) {
                batch.delete(doc.reference)
            }

            // 2. Set new config
            val configRef = this.activity.firestore.collection("public_site_content").document("dinamica_config")
            val configData = mapOf(
                "prizeQuantity" to 1,
                "maxAttempts" to maxAttempts,
                "totalNumbers" to totalNumbers,
                "targetGameId" to targetGameId
            )
            // Merge keeps any other config fields. prizeQuantity is always written as 1, whatever
            // the number of winning numbers.
            batch.set(configRef, configData, SetOptions.merge())

            // 3. Set new winning numbers
            for (num in winningNumbers) {
                // A batch applies its writes in order. A new number whose document was queued for
                // deletion above therefore ends up recreated with status available.
                val numRef = this.activity.firestore.collection("dinamica_winning_numbers").document(num.toString())
                val numData = mapOf("status" to "available")
                batch.set(numRef, numData)
            }

            // 4. Commit batch
            batch.commit().await()
            
            withContext(Dispatchers.Main) {
                StartDynamicAction(this@ResetPrizesCoroutine.activity).run()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ErrorToastRetryAction(null, this@ResetPrizesCoroutine.activity, e).invoke(this, null)
            }
        }
    }
}
