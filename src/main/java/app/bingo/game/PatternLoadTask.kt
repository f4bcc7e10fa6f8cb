/*
 * Fetches one round's pattern document and returns its id, display name and cell indices.
 * Fallbacks are used whenever the lookup fails.
 */
package app.bingo.game

import android.util.Log
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.tasks.await

class PatternLoadTask(
    private val snapshot: DocumentSnapshot,
    private val activity: BingoGameActivity
) {
    suspend fun load(): Triple<String, String, Set<Int>> {
        val patternId = snapshot.getString("patternId") ?: "unknown"
        // The fallback name comes from the id, so "big_x" becomes "BIG X" unless the fetched
        // document supplies its own name.
        var name = patternId.replace("_", " ").uppercase()
        var indices = emptySet<Int>()

        try {
            val patternDoc = activity.firestore.collection("bingo_patterns")
                .document(patternId).get().await()
            
            patternDoc.getString("name")?.let { name = it }
            
            (patternDoc.get("indices") as? List<*>)?.let { list ->
                indices = list.map { (it as Number).toLong().toInt() }.toSet()
            }
        } catch (e: Exception) {
            // The failure is only logged, so the caller always receives a triple.
            Log.w("ModalitiesDialog", "No se encontró data para $patternId")
        }
        return Triple(patternId, name, indices)
    }
}
