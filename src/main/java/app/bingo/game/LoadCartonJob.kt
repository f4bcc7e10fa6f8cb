/*
 * Fetches the document "carton_" plus cardId and returns cardId paired with its fields. A missing
 * document or non-map data gives null, and fetch failures propagate.
 */
package app.bingo.game

import kotlinx.coroutines.tasks.await
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.game.BingoGameActivity

suspend fun LoadCartonJob(activity: BingoGameActivity, cardId: String): Pair<String, Map<String, Any>>? {
    val carton = activity.firestore.collection("cartones").document("carton_$cardId").get().await()
    if (carton?.exists() == true) {
        val data = carton.data as? Map<String, Any> ?: return null
        return Pair(cardId, data)
    }
    return null
}
