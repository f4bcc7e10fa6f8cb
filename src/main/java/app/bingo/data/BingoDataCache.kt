/*
 * Keeps a process-wide, in-memory set of a user's bingo cards for the current game, filled by
 * loadCards. loadCards queries the reservations collection group for the phone's paid, gifted or
 * dinamica reservations from the last 24 hours. It turns each reserved number into a carton_<n> id
 * and records its payment status, then downloads those cartones documents in chunks of 30 into
 * cartonCache. Any failure, including the 45 s timeout, empties all state. fetchSnapshot tries the
 * server first and falls back to the local Firestore cache.
 */
package app.bingo.data

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import java.util.Date

object BingoDataCache {

    private const val TAG = "BingoDataCache"
    /**
     * Holds only the ids the chunk queries returned; values may be null because a document's data
     * is nullable.
     */
    val cartonCache = mutableMapOf<String, Map<String, Any>?>()
    /**
     * When one number appears in several reservations, the status from the last document processed
     * wins.
     */
    val paymentStatusByCarton = mutableMapOf<String, String>()
    var cards: List<String> = emptyList()
        private set
    var hasCards: Boolean = false
        private set
    var loadInProgress: Boolean = false

    fun clear() {
        cartonCache.clear()
        paymentStatusByCarton.clear()
        cards = emptyList()
        hasCards = false
    }

    suspend fun loadCards(
        phoneNumber: String,
        currentGameFilter: String,
        onProgress: suspend (String) -> Unit
    ) {
        // A call made while another load is running returns at once and leaves the cached data as
        // it is.
        if (loadInProgress) return
        loadInProgress = true
        // State from the previous load is dropped first, so a failed or empty load never leaves
        // old cards behind.
        clear()

        try {
            // Hitting the timeout throws TimeoutCancellationException, which the catch below
            // handles like any other error by clearing everything.
            withTimeout(45000L) {
                val db = Firebase.firestore
                val currentFilter = currentGameFilter
                onProgress("Buscando tus cartas ($currentFilter)...")

                val paySnap = fetchSnapshot(
                    query(
                        firestore = db,
                        phoneNumber = phoneNumber,
                        currentGameFilter = currentFilter,
                        paymentStatusFilter = listOf("paid", "gifted", "dinamica")
                    )
                )

                val fetchedStatusMap = mutableMapOf<String, String>()
                val selected = paySnap.documents.flatMap { doc ->
                    val gameId = doc.getString("gameId")
                    // A reservation without a paymentStatus field counts as paid.
                    val status = doc.getString("paymentStatus") ?: "paid"
                    // En la partida de la noche se omiten las reservas de la tarde
                    if (currentFilter == "noche" && gameId == "tarde") {
                        return@flatMap emptyList<Long>()
                    }
                    // Items whose number is not a Long are skipped, and so is a reservedItems
                    // field that is not a list.
                    val numbers = (doc.get("reservedItems") as? List<Map<String, Any>>)
                        ?.mapNotNull { item ->
                            (item["number"] as? Long)?.also { number ->
                                fetchedStatusMap["carton_$number"] = status
                            }
                        }
                        ?: emptyList()
                    numbers
                }

                // Duplicates are removed; for example, numbers 5, 12, 5 give carton_5 and
                // carton_12.
                cards = selected.distinct().map { number -> "carton_$number" }
                hasCards = cards.isNotEmpty()
                paymentStatusByCarton.putAll(fetchedStatusMap)

                // Leaves only the timeout block, so the finally below still resets loadInProgress.
                if (!hasCards) return@withTimeout

                onProgress("Encontradas ${cards.size} cartas. Descargando datos...")

                // A Firestore whereIn accepts at most 30 values, so 65 cards become chunks of 30,
                // 30 and 5, which means three queries.
                val cartonChunks = cards.chunked(30)
                cartonChunks.forEach { chunk ->
                    val cartonSnapshot = fetchSnapshot(
                        db.collection("cartones").whereIn(FieldPath.documentId(), chunk)
                    )
                    cartonSnapshot.documents.forEach { doc ->
                        cartonCache[doc.id] = doc.data
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error cargando cartas", e)
            clear()
        } finally {
            loadInProgress = false
        }
    }

    /**
     * If the cache read also fails, its exception reaches the caller; inside loadCards that clears
     * all state.
     */
    suspend fun fetchSnapshot(query: Query): QuerySnapshot = try {
        query.get(Source.SERVER).await()
    } catch (e: Exception) {
        Log.w(TAG, "Usando caché local.")
        query.get(Source.CACHE).await()
    }

    private fun query(
        firestore: FirebaseFirestore,
        phoneNumber: String,
        currentGameFilter: String,
        paymentStatusFilter: List<String>
    ): Query {
        val filterThreshold = System.currentTimeMillis() - 86_400_000 // 24h

        // Only reservations strictly newer than the threshold match.
        var query = firestore.collectionGroup("reservations")
            .whereEqualTo("userPhone", phoneNumber)
            .whereIn("paymentStatus", paymentStatusFilter)
            .whereGreaterThan("timestamp", Timestamp(Date(filterThreshold)))

        // Only "tarde" is narrowed on the server; "noche" drops tarde reservations client-side in
        // loadCards, and any other value keeps all games.
        if (currentGameFilter == "tarde") {
            query = query.whereEqualTo("gameId", "tarde")
        }

        return query
    }
}
