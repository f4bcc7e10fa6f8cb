/*
 * Fetches the user_profiles document for uid from Firestore, suspending until the task completes;
 * a failed task throws to the caller.
 */
package app.bingo.game

import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.tasks.await

internal suspend fun BingoGameActivity.loadUserProfile(uid: String): DocumentSnapshot {
    return firestore.collection("user_profiles").document(uid).get().await()
}
