/*
 * Deletes the documents of three dinamica collections in one write batch, then runs
 * ResetDynamicaCoroutine on the main thread. An exception from any read or the commit skips the
 * reset and is passed to ErrorToastCoroutine on the main thread instead.
 */
package app.admin

import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

suspend fun ClearGameDataCoroutine(
    host: AdminActivity,
) {
    try {
        // Nothing is deleted until the commit, so a failed read leaves all three collections
        // untouched.
        val batch = host.firestore.batch()

        val winningNumbers = host.firestore.collection("dinamica_winning_numbers").get().await()
        for (document in winningNumbers.documents) {
            batch.delete(document.reference)
        }

        val credits = host.firestore.collection("dinamica_credits").get().await()
        for (document in credits.documents) {
            batch.delete(document.reference)
        }

        // Only the first 400 participation documents are deleted per run, while the other two
        // collections are read in full.
        val participations = host.firestore.collection("dinamica_participaciones").limit(400L).get().await()
        for (document in participations.documents) {
            batch.delete(document.reference)
        }

        // The reset runs only after the commit succeeds.
        batch.commit().await()

        withContext(Dispatchers.Main) {
            ResetDynamicaCoroutine(host, null).invoke(this, null)
        }
    } catch (error: Exception) {
        withContext(Dispatchers.Main) {
            ErrorToastCoroutine(
                null,
                host,
                error,
            ).invoke(this, null)
        }
    }
}
