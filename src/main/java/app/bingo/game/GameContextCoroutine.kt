/*
 * Reads the game_context document in app_config through the activity's Firestore instance,
 * suspending until the read completes and returning the snapshot unchanged.
 */
package app.bingo.game

import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

/** Consulta el documento app_config/game_context. */
class GameContextCoroutine(private val activity: BingoGameActivity) : suspend (CoroutineScope) -> DocumentSnapshot {
    override suspend fun invoke(scope: CoroutineScope): DocumentSnapshot {
        // await rethrows a failed read to the caller.
        return activity.firestore.collection("app_config").document("game_context").get().await()
    }
}
