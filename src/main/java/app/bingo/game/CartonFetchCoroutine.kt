package app.bingo.game

import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

/** Carga el documento del cartón y devuelve su id con sus datos, o null si no existe. */
class CartonFetchCoroutine(
    private val activity: BingoGameActivity,
    private val cartonId: String
) : suspend (CoroutineScope) -> Pair<String, Map<String, Any>>? {
    override suspend fun invoke(scope: CoroutineScope): Pair<String, Map<String, Any>>? {
        // Document ids carry a "carton_" prefix, but the pair keeps the bare id so callers can key
        // by it.
        val snap = activity.firestore.collection("cartones").document("carton_$cartonId").get().await()
        // A missing document or null data yields null, not an exception.
        return if (snap.exists() && snap.getData() != null) {
            Pair(cartonId, snap.getData()!!)
        } else null
    }
}
