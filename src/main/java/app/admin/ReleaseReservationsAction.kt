package app.admin

import android.view.View
import android.widget.TextView
import app.bingo.LoyaltyUser
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Action for AdminActivity: releases the given reserved items.
 *
 * Removes the items from the reservedItems of their documents (deleting documents
 * left without items), deletes their card locks and commits everything in one transaction,
 * which is retried if one of the documents read changes before it commits.
 * Afterwards runs ClearCardsCoroutine on the main thread, or DeleteErrorAction if
 * anything failed.
 */
class ReleaseReservationsAction(
    private val activity: AdminActivity,
    private val reservedList: List<AdminReservationItem>,
    private val user: LoyaltyUser,
    private val rootView: View,
    private val textRef: Ref.ObjectRef<*>,
    private val titleView: TextView,
    private val container: View,
    private val countRef: Ref.ObjectRef<*>,
    private val countView: TextView,
    private val statusView: TextView
) {

    suspend fun run() {
        try {
            activity.firestore.runTransaction { transaction ->
            // Grouping by path means each document is read once and gets one write, so several
            // items from the same document are all removed in that single update.
            val byPath = reservedList.groupBy { it.path }
            val snapshots = byPath.keys.associateWith { transaction.get(activity.firestore.document(it)) }

            // 1. Update Firestore reservedItems
            for ((path, items) in byPath) {
                val docRef = activity.firestore.document(path)
                // All reads happen before the first write, as a transaction needs.
                val snap = snapshots.getValue(path)
                // A missing document is skipped, but the card locks of its items are still deleted
                // in step 2.
                if (snap.exists()) {
                    // If the field is missing or is not a list, it counts as empty, so the
                    // document is deleted.
                    val itemsMap = (snap.get("reservedItems") as? List<*>) ?: emptyList<Any>()
                    val newItems = mutableListOf<Any>()

                    @Suppress("UNCHECKED_CAST")
                    for (item in itemsMap as List<Map<String, Any>>) {
                        val num = (item["number"] as? Number)?.toLong()
                        val shouldDelete = items.any { it.number == num }
                        if (!shouldDelete) {
                            newItems.add(item)
                        }
                    }

                    // A document with no items left is deleted rather than kept with an empty
                    // list.
                    if (newItems.isEmpty()) {
                        transaction.delete(docRef)
                    } else {
                        transaction.update(docRef, "reservedItems", newItems)
                    }
                }
            }

            // 2. Delete card locks from Firestore
            for (item in reservedList) {
                // For example, number 12 and gameId "g1" give "item12_g1".
                val lockDocId = "item${item.number}_${item.gameId}"
                transaction.delete(activity.firestore.collection("card_locks").document(lockDocId))
            }

            // One commit applies all deletes and updates together; a failure here goes to
            // DeleteErrorAction.
            }.await()

            // 3. Update the UI on the main thread
            withContext(Dispatchers.Main) {
                ClearCardsCoroutine(
                    activity, user, rootView, textRef,
                    titleView, container, countRef, countView, statusView
                ).invoke(this)
            }

        } catch (e: Exception) {
            // DeleteErrorAction shows UI, so it runs on the main thread.
            withContext(Dispatchers.Main) {
                DeleteErrorAction(null, activity, e).invoke(this, null)
            }
        }
    }
}
