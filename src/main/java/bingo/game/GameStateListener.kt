package bingo.game

import android.util.Log
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException

/**
 * Publishes each snapshot of the game-state document as the manager's current GameState. A failed
 * listen or a missing document leaves the last state in place.
 */
class GameStateListener : EventListener<DocumentSnapshot> {
    override fun onEvent(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) {
            Log.e("GameStateManager", "Error escuchando el estado del juego.", error)
            return
        }
        if (snapshot == null || !snapshot.exists()) return
        GameStateManager._gameState.value = GameStateManager.parseGameState(snapshot)
    }
}
