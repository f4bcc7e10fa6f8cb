/*
 * Submits a reward claim for one card as a Firestore document and shows its progress on the card
 * through the adapter's loading and claimed states. Dynamic cards and incomplete user data stop it
 * early with a toast. The document id is built from user, card, round, game and claim type, so
 * repeating a claim for the same combination finds the existing document and only marks the card
 * claimed; otherwise a pending document is written and a snapshot listener is attached to it.
 */
package app.bingo.game

import android.util.Log
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ListenerRegistration
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import app.bingo.data.BingoDataCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

suspend fun BingoGameActivity.rewardClaimCoroutine(
    cardKey: String,
    round: Int,
    claimType: String,
    cardIndex: Int,
    patternIndex: Int,
) {
    if (BingoDataCache.paymentStatusByCarton[cardKey] == "dinamica") {
        showColoredToast(
            R.color.purple_200,
            "Las cartas dinámicas no acumulan puntos."
        )
        return
    }

    val displayPhone = userPhoneNumber
    val authUid = auth.currentUser?.uid
    val emailForDb = loadedUser?.userEmail ?: loadedUser?.userPhone

    if (displayPhone == null || authUid == null || emailForDb == null) {
        showColoredToast(
            R.color.design_default_color_error,
            "Error de usuario."
        )
        return
    }

    val cleanCardId = cardKey.replace("carton_", "")
    // Example: uid u1, stored id e, carton_7, round 2, game g and claim type linea give
    // "u1_e_7_2_g_linea".
    val docId = "${authUid}_${emailForDb}_${cleanCardId}_${round}_${currentGameId}_$claimType"

    val rewardData = hashMapOf(
        "userDocId" to emailForDb,
        "userAuthUID" to authUid,
        "cardId" to cleanCardId,
        "round" to round,
        "gameId" to currentGameId,
        "claimType" to claimType,
        "status" to "pending",
        "createdAt" to FieldValue.serverTimestamp()
    )

    try {
        cardsAdapter.setCardLoading(cardKey, true)

        val docRef = firestore.collection("reward_claims").document(docId)
        val snapshot = docRef.get().await()

        // An existing document means this claim was already sent; markClaimed also drops the
        // loading state.
        if (snapshot.exists()) {
            withContext(Dispatchers.Main) {
                cardsAdapter.markClaimed(cardKey)
            }
        } else {
            // The write is awaited so that a failure reaches the handler below. The snapshot
            // listener registered below then observes the document.
            docRef.set(rewardData).await()

            // The listener receives its own registration so it can remove itself
            val registration = Ref.ObjectRef<ListenerRegistration?>()

            registration.element = firestore.collection("reward_claims").document(docId)
                .addSnapshotListener(
                    RewardClaimListener(
                        registration,
                        this@rewardClaimCoroutine,
                        cardKey,
                        claimType,
                        cardIndex,
                        patternIndex
                    )
                )
        }
    } catch (e: Exception) {
        // Any failure in the read, the write or the listener setup lands here, and the card leaves
        // the loading state.
        Log.e("RewardClaim", "Error reclamando $claimType", e)
        showColoredToast(
            R.color.design_default_color_error,
            "Error de conexión."
        )
        cardsAdapter.setCardLoading(cardKey, false)
    }
}
