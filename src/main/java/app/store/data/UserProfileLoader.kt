package app.store.data

import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.store.StoreActivity
import kotlinx.coroutines.tasks.await

/**
 * A missing profile document still returns a snapshot with null fields.
 */
suspend fun loadUserProfile(activity: StoreActivity, userId: String): DocumentSnapshot {
    return activity.firestore.collection("user_profiles").document(userId).get().await()
}
