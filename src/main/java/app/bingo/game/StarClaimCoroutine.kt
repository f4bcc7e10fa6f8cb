/*
 * Records a catch_star reward claim for the signed-in user and waits for it to be processed. It
 * writes a pending claim document whose id is built from the auth uid and the current time. It
 * then attaches RewardClaimListener2, which removes itself and shows the popup at posX/posY once
 * the status becomes processed.
 */
package app.bingo.game

import android.util.Log
import bingo.game.GameStateManager
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ListenerRegistration
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.jvm.internal.Ref

suspend fun StarClaimCoroutine(activity: BingoGameActivity, posX: Int, posY: Int) {
    val db = activity.firestore
    val mAuth = activity.auth
    // With no signed-in user, nothing is written.
    val uid = mAuth.currentUser?.uid ?: return
    val profile = activity.loadedUser
    // Email is preferred over phone as the user document id; with neither, or no loaded profile,
    // the function returns.
    val userDocId: String = profile?.userEmail ?: profile?.userPhone ?: return

    val round: Int = GameStateManager.gameStateFlow.value.currentRound
    // For example, uid abc at 12345 ms gives abc_star_12345.
    val claimDocId = "${uid}_star_${System.currentTimeMillis()}"

    val claimData = hashMapOf(
        "userDocId" to userDocId,
        "userAuthUID" to uid,
        "cardId" to "NONE",
        "round" to round,
        "gameId" to activity.currentGameId,
        "claimType" to "catch_star",
        "status" to "pending",
        "createdAt" to FieldValue.serverTimestamp()
    )

    try {
        // The write is not awaited, and the listener is attached right away.
        db.collection("reward_claims").document(claimDocId).set(claimData)
        // The holder exists before the listener is created, so the listener can remove its own
        // registration.
        val listenerRef = Ref.ObjectRef<ListenerRegistration?>()
        listenerRef.element = db.collection("reward_claims").document(claimDocId)
            .addSnapshotListener(RewardClaimListener2(listenerRef, activity, posX, posY))
    } catch (e: Exception) {
        Log.e("StarClaim", "Error reclamando estrella", e)
    }
}
