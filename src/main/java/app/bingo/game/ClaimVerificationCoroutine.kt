/*
 * Looks up the profile document whose userPhone matches the given phone, then shows a dialog that
 * cannot be cancelled, with two buttons wired to GameDialogClickListener2 in modes 0 and 1. The
 * lookup only decides whether the first button is shown. A failed query is logged and treated like
 * a profile without payment methods.
 */
package app.bingo.game

import android.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlinx.coroutines.tasks.await

suspend fun ClaimVerificationCoroutine(activity: BingoGameActivity, userPhone: String) {
    // Stays false unless a matching profile is found, so a missing profile or an error leaves
    // btnMis visible.
    var hasMethod = false
    try {
        val task = activity.firestore.collection("user_profiles")
            .whereEqualTo("userPhone", userPhone)
            .limit(1L)
            .get()
        val querySnapshot: QuerySnapshot = task.await()
        if (!querySnapshot.isEmpty) {
            val doc = querySnapshot.documents[0]
            // Either payment field being non-null is enough.
            hasMethod = doc.get("paymentMethod1") != null || doc.get("paymentMethod2") != null
        }
    } catch (e: Exception) {
        Log.e("ClaimReward", "Error verificando métodos de pago", e)
    }

    // The activity may have finished or been destroyed while the query was awaited, so the dialog
    // is only shown when it is still alive.
    if (!activity.isFinishing && !activity.isDestroyed) {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_reward_options, null)
        val btnMis = dialogView.findViewById<View>(R.id.btnMisRetiros)
        val btnDist = dialogView.findViewById<View>(R.id.btnDistribucion)
        val dialog = AlertDialog.Builder(activity).setView(dialogView).setCancelable(false).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // For example, a profile with only paymentMethod2 set hides btnMis, while no matching
        // profile shows it.
        btnMis.visibility = if (hasMethod) View.GONE else View.VISIBLE
        btnMis.setOnClickListener(GameDialogClickListener2(activity, dialog, 0))
        btnDist.setOnClickListener(GameDialogClickListener2(activity, dialog, 1))
        dialog.show()
    }
}
