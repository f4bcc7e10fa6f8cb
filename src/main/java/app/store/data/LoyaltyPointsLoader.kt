/*
 * Reads the loyalty_points document keyed by the given user ID, suspending until Firestore returns
 * its snapshot.
 */
package app.store.data

import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.store.StoreActivity
import kotlinx.coroutines.tasks.await

suspend fun loadLoyaltyPoints(activity: StoreActivity, userId: String): DocumentSnapshot {
    return activity.firestore.collection("loyalty_points").document(userId).get().await()
}
