package app.store.data

import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.store.StoreActivity
import kotlinx.coroutines.tasks.await

/**
 * Suspends until Firestore returns the whole collection; a failed read throws from await().
 */
suspend fun loadStoreSkinCategories(activity: StoreActivity): QuerySnapshot {
    return activity.firestore.collection("card_skins_category").get().await()
}
