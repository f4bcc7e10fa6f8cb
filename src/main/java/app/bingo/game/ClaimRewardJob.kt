/*
 * Submits a reward claim for one card to Firestore, keyed so that a repeat claim maps to the same
 * document. If that document already exists, the already-claimed message is shown on the main
 * thread. Otherwise the card shows a spinner, a "pending" claim with a server timestamp is
 * written, and a ClaimStatusListener waits for its final status.
 */
package app.bingo.game

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R
import kotlinx.coroutines.tasks.await
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ListenerRegistration
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ClaimRewardJob(activity: BingoGameActivity, cardKey: String, round: Int, claimType: String, recyclerView: RecyclerView, anchorView: View, rowIndex: Int, columnIndex: Int) {
    // With no signed-in user, or no email or phone, it returns without any UI change.
    val userAuthUID = activity.auth.getCurrentUser()?.uid ?: return
    val userDocId = activity.loadedUser?.userEmail ?: activity.loadedUser?.userPhone ?: return
    val cardId = cardKey.replace("carton_", "")
    val gameId = activity.currentGameId
    // For example, uid "u1", email "a@b", cardKey "carton_7", round 2, game "g" and type "line"
    // give "u1_a@b_7_2_g_line".
    val claimKey = "${userAuthUID}_${userDocId}_${cardId}_${round}_${gameId}_$claimType"
    val claimRef = activity.firestore.collection("reward_claims").document(claimKey)
    val claimDoc = claimRef.get().await()
    if (!claimDoc.exists()) {
        val adapter = recyclerView.adapter as? BingoCardAdapter
        adapter?.setCardLoading(cardKey, true)
        val claimData = hashMapOf("userDocId" to userDocId, "userAuthUID" to userAuthUID, "cardId" to cardId, "round" to round, "gameId" to gameId, "claimType" to claimType, "status" to "pending", "createdAt" to FieldValue.serverTimestamp())
        try {
            claimRef.set(claimData).await()
            // The holder is passed into the listener so it can remove its own registration later.
            val registrationRef = Ref.ObjectRef<ListenerRegistration?>()
            registrationRef.element = claimRef.addSnapshotListener(ClaimStatusListener(registrationRef, adapter, cardKey, activity, anchorView, rowIndex, columnIndex))
        } catch (e: Exception) {
            // A failed write clears the spinner before the error toast.
            adapter?.setCardLoading(cardKey, false)
            // Color resource id for the error toast
            activity.showColoredToast(R.color.status_error, "Error de conexión.")
        }
    } else {
        // The activity call is switched to the main thread.
        withContext<Unit>(Dispatchers.Main) { activity.alreadyClaimedPrize() }
    }
}
