/*
 * Firestore transaction body that reserves a batch of cards for one user in one game. It first
 * reads a lock document for every card and aborts if any exists. It then writes up to three
 * reservation documents: "dinamica" for the selected item, "gifted" for free items and "pending"
 * for pending items. Finally it writes a lock per card. All reads come before any write, which
 * Firestore transactions require.
 */
package app.reserve

import com.draridor.bingowin.ui.reserver.ReserveCardsActivity

class ReserveTransaction(
    val items: java.util.ArrayList<CardItem>,
    val activity: ReserveCardsActivity,
    val selectedItem: kotlin.jvm.internal.Ref.ObjectRef<CardItem?>,
    val user: com.google.firebase.auth.FirebaseUser,
    val userName: String,
    val userPhone: String,
    val finalGameDocRef: com.google.firebase.firestore.DocumentReference,
    val counterField: String,
    val freeItems: List<CardItem>,
    val gameDoc: com.google.firebase.firestore.DocumentSnapshot,
    val counterRefFinal: com.google.firebase.firestore.DocumentReference,
    val finalCounterField: String,
    val pendingItems: List<CardItem>
) : com.google.firebase.firestore.Transaction.Function<Unit> {
    override fun apply(transaction: com.google.firebase.firestore.Transaction) {
        for (item in items) {
            // The lock id combines card number and game, so card 42 in game "tarde" gives
            // "item42_tarde", and the same number is locked separately per game.
            val lockId = "item${item.number}_${activity.gameId}"
            val lockRef = activity.db.collection("card_locks").document(lockId)
            val lockDoc = transaction.get(lockRef)
            // An existing lock throws with code ABORTED, which fails the whole transaction, so
            // none of the writes below are applied.
            if (lockDoc.exists()) {
                throw com.google.firebase.firestore.FirebaseFirestoreException(
                    "La carta ${item.number} ya fue reservada por otro.",
                    com.google.firebase.firestore.FirebaseFirestoreException.Code.ABORTED
                )
            }
        }
        // When a selected item is present, it gets its own one-card reservation, and the counter
        // field on the game document is set to 0.
        val itemToReserveDinamica = selectedItem.element
        if (itemToReserveDinamica != null) {
            val uniqueId = "item${itemToReserveDinamica.number}"
            val reservedItem = mapOf(
                "id" to uniqueId,
                "name" to "Cartón",
                "number" to itemToReserveDinamica.number
            )
            val reservationData = hashMapOf(
                "reservedItems" to listOf(reservedItem),
                "authUID" to user.uid,
                "userName" to userName,
                "userPhone" to userPhone,
                "paymentStatus" to "dinamica",
                "timestamp" to com.google.firebase.Timestamp.now(),
                "gameId" to activity.gameId,
                "type" to "bingo",
                "pointsAwarded" to false
            )
            // document() without an id generates a new random id, so each branch creates a
            // separate reservation instead of overwriting one.
            val newReservationRef = activity.db.collection("artifacts/bingo-win-draridor/users/${user.uid}/reservations").document()
            transaction.set(newReservationRef, reservationData)
            transaction.update(finalGameDocRef, counterField, 0)
        }
        val itemsToReserveRegalo = freeItems
        if (itemsToReserveRegalo.isNotEmpty()) {
            val giftItems = itemsToReserveRegalo.map { item ->
                mapOf(
                    "id" to "item${item.number}",
                    "name" to "Cartón",
                    "number" to item.number
                )
            }
            val giftData = hashMapOf(
                "reservedItems" to giftItems,
                "authUID" to user.uid,
                "userName" to userName,
                "userPhone" to userPhone,
                "paymentStatus" to "gifted",
                "timestamp" to com.google.firebase.Timestamp.now(),
                "gameId" to activity.gameId,
                "type" to "bingo",
                "pointsAwarded" to false
            )
            val newGiftReservationRef = activity.db.collection("artifacts/bingo-win-draridor/users/${user.uid}/reservations").document()
            transaction.set(newGiftReservationRef, giftData)
            // gameDoc is a snapshot taken before this transaction; if it did not exist, the
            // counter document is first created with 0 so the update below has a document to apply
            // to.
            if (!gameDoc.exists()) {
                transaction.set(counterRefFinal, mapOf(finalCounterField to 0))
            }
            // The counter drops by the number of free cards; for example, three gifted cards
            // starting from 0 give -3.
            transaction.update(
                counterRefFinal,
                finalCounterField,
                com.google.firebase.firestore.FieldValue.increment(-itemsToReserveRegalo.size.toLong())
            )
        }
        val itemsToReservePendiente = pendingItems
        // Pending cards are grouped into one reservation, and unlike the other two branches they
        // change no counter.
        if (itemsToReservePendiente.isNotEmpty()) {
            val pendingItemsForFirebase = itemsToReservePendiente.map { item ->
                mapOf(
                    "id" to "item${item.number}",
                    "name" to "Cartón",
                    "number" to item.number
                )
            }
            val pendingData = hashMapOf(
                "reservedItems" to pendingItemsForFirebase,
                "authUID" to user.uid,
                "userName" to userName,
                "userPhone" to userPhone,
                "paymentStatus" to "pending",
                "timestamp" to com.google.firebase.Timestamp.now(),
                "gameId" to activity.gameId,
                "type" to "bingo",
                "pointsAwarded" to false
            )
            val newPendingReservationRef = activity.db.collection("artifacts/bingo-win-draridor/users/${user.uid}/reservations").document()
            transaction.set(newPendingReservationRef, pendingData)
        }
        // Locks are written last and record the owner uid, phone and time; every card in items
        // gets one, whether or not it appears in the three lists.
        for (item in items) {
            val lockId = "item${item.number}_${activity.gameId}"
            val lockRef = activity.db.collection("card_locks").document(lockId)
            val lockData = mapOf(
                Pair("ownerId", user.uid),
                Pair("userPhone", userPhone),
                Pair("reservedAt", com.google.firebase.Timestamp.now())
            )
            transaction.set(lockRef, lockData)
        }
    }
}
