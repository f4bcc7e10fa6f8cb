/*
 * Moves the selected reserved items out of their reservation documents into new documents, one per
 * game, that carry the given payment status. All reads, deletes, updates and new writes happen
 * inside one Firestore transaction. Only after it commits does CardsUpdateContinuation run on the
 * main thread with the passed views and refs. Any exception, whether from the transaction or from
 * a cast inside it, ends in ErrorToastCoroutine on the main thread instead.
 */
package app.admin

import android.view.View
import android.widget.TextView
import app.bingo.LoyaltyUser
import com.draridor.bingowin.ui.admin.AdminActivity
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

suspend fun reservationUpdateCoroutine(
    items: List<AdminReservationItem>,
    activity: AdminActivity,
    user: LoyaltyUser,
    paymentStatus: String,
    adminName: String,
    adminUid: String,
    containerView: View,
    firstRef: Ref.ObjectRef<*>,
    firstText: TextView,
    secondView: View,
    secondRef: Ref.ObjectRef<*>,
    secondText: TextView,
    thirdText: TextView
) {
    try {
        // Items are grouped by the reservation document they come from
        val itemsByPath = items.groupBy { it.path }
        // One transaction, so every delete, update and new document commits together or not at all,
        // and only if the documents read have not changed in the meantime.
        activity.firestore.runTransaction { transaction ->
        val snapshots = itemsByPath.keys.associateWith { transaction.get(activity.firestore.document(it)) }

        // Writes begin only here, after every document has been read, because a Firestore
        // transaction needs its reads done before its writes.
        for ((path, pathItems) in itemsByPath) {
            val docRef = activity.firestore.document(path)
            val collection = docRef.parent
            val snapshot = snapshots.getValue(path)
            // A reservation that no longer exists is skipped, so its items are neither removed nor
            // copied.
            if (!snapshot.exists()) {
                continue
            }

            // When fields are missing, the current time and the user's authUID are used instead.
            val date = snapshot.getTimestamp("timestamp")?.toDate() ?: Date()
            val authUid = snapshot.getString("authUID") ?: user.authUID

            // Keep only the reserved entries whose number is not among the moved items
            val reservedItems = (snapshot.get("reservedItems") as? List<*>) ?: emptyList<Any?>()
            val remaining = ArrayList<Any?>()
            for (reserved in reservedItems) {
                // An entry that is not a map throws here, which aborts the whole transaction and reaches
                // the error block.
                val number = ((reserved as Map<*, *>)["number"] as? Number)?.toLong()
                // Matching is by number alone: reserved numbers 5, 7 and 9 with one moved item
                // numbered 7 leave 5 and 9.
                if (pathItems.none { it.number == number }) {
                    remaining.add(reserved)
                }
            }

            // The document is deleted rather than left holding an empty list.
            if (remaining.isEmpty()) {
                transaction.delete(docRef)
            } else {
                transaction.update(docRef, "reservedItems", remaining)
            }

            // One new document per game in the same collection
            val itemsByGame = pathItems.groupBy { it.gameId }
            for ((gameId, gameItems) in itemsByGame) {
                // The new id is generated locally, in the same collection as the source
                // reservation.
                val newDoc = collection.document()
                val reservedList = gameItems.map { item ->
                    if (paymentStatus == "pending") {
                        // For a pending status the redeem fields are dropped from a copy, and
                        // item.originalData itself is not changed.
                        item.originalData.toMutableMap().apply {
                            remove("isRedeemed")
                            remove("redeemedAt")
                        }
                    } else {
                        item.originalData
                    }
                }
                // When several items of a game carry payment info, the first one wins.
                val paidAction = gameItems.firstNotNullOfOrNull { it.paymentInfo }

                val data = hashMapOf<String, Any?>(
                    "authUID" to authUid,
                    "userName" to user.name,
                    "userPhone" to user.phone,
                    "reservedItems" to reservedList,
                    "paymentStatus" to paymentStatus,
                    "gameId" to gameId,
                    "timestamp" to date,
                    "type" to "bingo"
                )

                // Existing payment info takes priority, and an admin record is added only for
                // "paid", so any other status without payment info gets no such field.
                if (paidAction != null) {
                    data["primeraAccionPagado"] = paidAction
                } else if (paymentStatus == "paid") {
                    data["primeraAccionPagado"] = mapOf(
                        "action" to "Pagado (Admin)",
                        "adminName" to adminName,
                        "adminUid" to adminUid,
                        "timestamp" to Date(),
                        "reference" to "Manual Panel"
                    )
                }

                transaction.set(newDoc, data)
            }
        }

        }.await()

        // await suspends until the commit succeeds or throws, so the UI refresh never runs after a
        // failed transaction.
        withContext(Dispatchers.Main) {
            CardsUpdateContinuation(
                activity,
                user,
                containerView,
                firstRef,
                firstText,
                secondView,
                secondRef,
                secondText,
                thirdText,
                null
            ).invoke(this, Continuation(coroutineContext) {})
        }
    } catch (e: Exception) {
        // Errors are shown on the main thread, since the failure may surface on a background
        // thread.
        withContext(Dispatchers.Main) { ErrorToastCoroutine(null, activity, e).invoke(this, null) }
    }
}
