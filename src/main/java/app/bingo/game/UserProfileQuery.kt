/*
 * Queries user_profiles for at most one document whose userPhone equals the given phone,
 * suspending until Firestore returns the snapshot.
 */
package app.bingo.game

import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.tasks.await

suspend fun userProfileQuery(activity: BingoGameActivity, userPhone: String): QuerySnapshot {
    return activity.firestore.collection("user_profiles")
        .whereEqualTo("userPhone", userPhone)
        .limit(1)
        .get()
        .await()
}
