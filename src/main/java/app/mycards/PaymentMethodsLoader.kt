/*
 * Reads every document in the payment_methods collection, sorted by ascending "order", and turns
 * each into a title and copy-text pair for display. It suspends until the query finishes.
 */
package app.mycards

import android.util.Log
import com.google.firebase.firestore.Query
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.tasks.await

suspend fun loadPaymentMethods(activity: MyCardsActivity): List<Pair<String, String>> {
    val methods = mutableListOf<Pair<String, String>>()
    try {
        val snapshot = activity.firestore.collection("payment_methods")
            .orderBy("order", Query.Direction.ASCENDING)
            .get()
            .await()

        // A missing title becomes "Método Desconocido" and a missing copyText becomes "N/A", so
        // each document yields exactly one pair.
        for (doc in snapshot.documents) {
            val title = doc.getString("title") ?: "Método Desconocido"
            val value = doc.getString("copyText") ?: "N/A"
            methods.add(Pair(title, value))
        }
    } catch (e: Exception) {
        // Errors are logged and then rethrown, so the caller still has to handle the failure.
        Log.e("MyCardsActivity", "Error querying payment methods", e)
        throw e
    }
    return methods
}
