/*
 * Reads one stats document by id. On the main thread it fills the winners, cards, players,
 * modalities and games adapters with at most 50 entries each, plus a last-updated header. The
 * Firestore read runs in the caller's coroutine context, and every UI change switches to
 * Dispatchers.Main. Two nested catch blocks keep conversion or display failures apart from fetch
 * failures.
 */
package app.ui.dispatch

import android.util.Log
import android.view.View
import com.draridor.bingowin.data.models.UserStatsDocument
import com.draridor.bingowin.ui.stats.UserStatsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Loads a stats document from Firestore's `public_site_content` collection
 * and populates all five adapters in activity.
 *
 * - a missing document goes to [MissingDocumentHandler]
 * - sets activity.currentUser = contentId
 * - a failing conversion or UI update goes to [ParseErrorHandler]
 * - any other failure goes to [ConnectionErrorHandler]
 */
suspend fun loadStats(activity: UserStatsActivity, contentId: String) {
    try {
        val ds = activity.firestore.collection("public_site_content")
            .document(contentId)
            .get().await()

        if (!ds.exists()) {
            withContext(Dispatchers.Main) { MissingDocumentHandler(activity).invoke() }
            return
        }

        // Set before conversion, so it holds contentId even when parsing later fails.
        activity.currentUser = contentId

        // Diagnostic logging only. It reports the raw topWinners size and, with at least 12
        // entries, the twelfth entry and the runtime type of its wins value; the raw list is not
        // used afterwards.
        @Suppress("UNCHECKED_CAST")
        val rawWinners = ds.get("topWinners") as? List<Map<String, Any?>>
        Log.e(
            "DEBUG_STATS",
            "Tamaño de lista CRUDA en Firebase: " + (rawWinners?.size ?: 0)
        )
        if (rawWinners != null && rawWinners.size > 11) {
            val item12 = rawWinners[11]
            Log.e("DEBUG_STATS", "Datos del ítem 12 (Daniel): $item12")
            val wins = item12["wins"]
            Log.e("DEBUG_STATS", "Tipo de dato de 'wins': " + wins?.javaClass?.simpleName)
        }

        try {
            // toObject throws when a stored field cannot be mapped to UserStatsDocument. That
            // lands in the inner catch, not the connection one.
            val doc = ds.toObject(UserStatsDocument::class.java)
            withContext(Dispatchers.Main) {
                if (doc != null) {
                    // Blank names are dropped before take(50), so they use up none of the 50
                    // slots.
                    val cleanWinners = doc.topWinners.filter { item ->
                        !item.user.isNullOrBlank()
                    }
                    activity.winnersAdapter.data = cleanWinners.take(50)
                    activity.winnersAdapter.notifyDataSetChanged()

                    activity.cardsAdapter.data = doc.topCards.take(50)
                    activity.cardsAdapter.notifyDataSetChanged()

                    activity.playersAdapter.data = doc.topPlayers.take(50)
                    activity.playersAdapter.notifyDataSetChanged()

                    activity.modalitiesAdapter.data = doc.topModalities.take(50)
                    activity.modalitiesAdapter.notifyDataSetChanged()

                    // topGamesPlayed may be null, which gives an empty list.
                    activity.gamesAdapter.data = doc.topGamesPlayed?.take(50) ?: emptyList<Any>()
                    activity.gamesAdapter.notifyDataSetChanged()

                    val generatedAt = doc.generatedAt
                    if (generatedAt != null) {
                        val date = generatedAt.toDate()
                        // The pattern gives the day, the literal de, the full Spanish month name,
                        // and 12-hour time with an AM/PM marker.
                        val formatter = SimpleDateFormat(
                            "dd 'de' MMMM, hh:mm a",
                            Locale("es", "ES")
                        )
                        val text = "Última actualización: " + formatter.format(date)
                        activity.headerText.text = text
                        activity.headerText.visibility = View.VISIBLE
                    } else {
                        activity.headerText.visibility = View.GONE
                    }
                }
                // Runs even when toObject returned null, so loading is cleared while the adapters
                // keep their earlier data.
                activity.presenter.hideLoading()
            }
        } catch (e: Exception) {
            Log.e("DEBUG_STATS", "ERROR CRÍTICO AL CONVERTIR DATOS: " + e.message, e)
            withContext(Dispatchers.Main) { ParseErrorHandler(activity).invoke() }
        }
    } catch (e: Exception) {
        Log.e("DEBUG_STATS", "Error de conexión", e)
        withContext(Dispatchers.Main) { ConnectionErrorHandler(activity).invoke() }
    }
}
