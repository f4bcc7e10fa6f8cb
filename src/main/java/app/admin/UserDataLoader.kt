/*
 * Reads the whole user-profile collection and then the whole loyalty-points collection. The two
 * are joined by document id into a list of LoyaltyUser objects. Missing fields get fixed defaults.
 * The list goes to a continuation on the main thread. Any exception from either read or the
 * mapping goes to an error continuation instead.
 */
package app.admin

import app.bingo.LoyaltyUser
import com.draridor.bingowin.ui.admin.AdminActivity
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class UserDataLoader(private val activity: AdminActivity) {
    suspend operator fun invoke() {
        try {
            val userDocs = activity.firestore.collection("user_profiles").get().await()
            val loyaltyDocs = activity.firestore.collection("loyalty_points").get().await()
            // Each loyalty document is keyed by its id; a missing balance counts as 0.
            val loyaltyMap = loyaltyDocs.documents.associate { doc ->
                doc.id to Pair(doc.getLong("balance") ?: 0L, doc.getTimestamp("lastInteraction")?.toDate())
            }
            val userList = ArrayList<LoyaltyUser>(userDocs.documents.size)
            for (doc in userDocs.documents) {
                // A profile with no loyalty document of the same id gets balance 0 and no loyalty
                // date.
                val (balance, loyaltyDate) = loyaltyMap[doc.id] ?: Pair(0L, null)
                val createdAt = doc.getTimestamp("createdAt")?.toDate()
                userList.add(LoyaltyUser(
                    userId = doc.id,
                    name = doc.getString("userName") ?: "Sin Nombre",
                    phone = doc.getString("userPhone") ?: "",
                    email = doc.getString("userEmail") ?: "",
                    authUID = doc.getString("currentAuthUID") ?: "",
                    balance = balance,
                    createdAt = createdAt,
                    lastInteraction = loyaltyDate ?: createdAt,
                    adminNoteText = doc.getString("adminNoteText") ?: "",
                    adminNoteRating = doc.getString("adminNoteRating") ?: "neutral"
                ))
            }
            withContext(Dispatchers.Main) { UsersLoadContinuation(activity, userList, null).invoke(this, null) }
        } catch (e: Exception) { withContext(Dispatchers.Main) { UsersLoadErrorContinuation(null, activity, e).invoke(this, null) } }
    }
}
