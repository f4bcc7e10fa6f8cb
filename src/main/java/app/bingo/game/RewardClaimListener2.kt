/*
 * Watches one claim document until its status reads "processed". It then removes its own
 * registration and posts RewardPopupRunnable with the stored position to the UI thread. If the
 * listener reports an error, it only removes the registration. Snapshots with any other status are
 * ignored, and listening continues.
 */
package app.bingo.game

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.draridor.bingowin.ui.game.BingoGameActivity
import kotlin.jvm.internal.Ref

class RewardClaimListener2(
    val listenerRef: Ref.ObjectRef<ListenerRegistration?>,
    val activity: BingoGameActivity,
    val posX: Int,
    val posY: Int
) : EventListener<DocumentSnapshot> {
    override fun onEvent(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) {
            listenerRef.element?.remove()
        } else if (snapshot != null && snapshot.exists() && snapshot.getString("status") == "processed") {
            // The registration is removed first, so later snapshots of the same document cannot
            // show the popup again.
            listenerRef.element?.remove()
            activity.runOnUiThread(RewardPopupRunnable(activity, posX, posY))
        }
    }
}
