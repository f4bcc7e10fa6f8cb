package app.bingo.game

import com.bumptech.glide.a
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.game.BingoGameActivity

/**
 * Returns null when the carton_<cardId> document is absent or its data is not a map.
 */
suspend fun LoadCartonJob(activity: BingoGameActivity, cardId: String): Pair<String, Map<String, Any>>? {
    val carton = activity.firestore.collection("cartones").document("carton_$cardId").get().a() as? DocumentSnapshot
    if (carton?.exists() == true) {
        val data = carton.data as? Map<String, Any> ?: return null
        return Pair(cardId, data)
    }
    return null
}
