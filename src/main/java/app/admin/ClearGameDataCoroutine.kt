package app.admin

import com.bumptech.glide.d_2
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Errors from any read or from the commit are caught and shown as a toast on the main thread.
 */
suspend fun ClearGameDataCoroutine(
    host: AdminActivity,
) {
    try {
        val batch = host.firestore.batch()

        val winningNumbers = d_2.a(
            host.firestore.collection("dinamica_winning_numbers").get(),
        )
        for (document in winningNumbers.documents) {
            batch.delete(document.reference)
        }

        val credits = d_2.a(
            host.firestore.collection("dinamica_credits").get(),
        )
        for (document in credits.documents) {
            batch.delete(document.reference)
        }

        val participations = d_2.a(
            host.firestore.collection("dinamica_participaciones").limit(400L).get(),
        )
        for (document in participations.documents) {
            batch.delete(document.reference)
        }

        // A Firestore batch commits atomically, so a failed commit deletes nothing from any of the
        // three collections.
        d_2.a(batch.commit())

        withContext(Dispatchers.Main) {
            ResetDynamicaCoroutine(host)
        }
    } catch (error: Exception) {
        withContext(Dispatchers.Main) {
            ErrorToastCoroutine(
                host,
                error,
            )
        }
    }
}
