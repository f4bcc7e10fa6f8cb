/*
 * Suspends until a one-time Firestore read of the whole card_skins collection completes, returning
 * its snapshot.
 */
package app.store.data

import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.store.StoreActivity
import kotlinx.coroutines.tasks.await

suspend fun loadCardSkins(activity: StoreActivity): QuerySnapshot {
    return activity.firestore.collection("card_skins").get().await()
}
