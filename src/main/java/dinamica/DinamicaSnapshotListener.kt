/*
 * Turns Firestore snapshot events into screen state, with kind picking the stream. Kind 0 reads a
 * document holding balance, kind 1 reads the query of winning numbers, and any other kind reads a
 * document holding attempts. The value is cast to the snapshot type for that kind, so each
 * instance must be registered on a matching Firestore target. Every branch that gets data writes
 * activity fields and then calls activity.updateUiState(), so that method sees the new values.
 */
package dinamica

import android.util.Log
import android.view.View
import animation.PointsAnimator
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity

/** Listeners de Firestore de la pantalla: balance de puntos, números ganadores e intentos. */
class DinamicaSnapshotListener(val activity: DinamicaSecretaActivity, val kind: Int) : EventListener<Any> {
    override fun onEvent(value: Any?, error: FirebaseFirestoreException?) {
        when (kind) {
            0 -> { // balance de puntos
                val snapshot = value as DocumentSnapshot?
                if (error != null) {
                    Log.w("DinamicaSecreta", "Error al escuchar balance de puntos", error)
                    return
                }
                // The old value is read before the update, so the counter animates from the
                // previous value to the new one.
                val oldPoints = activity.currentPoints
                // A null snapshot, a missing document or a missing balance all set the
                // points to 0 and animate down to it.
                val newPoints = if (error == null && snapshot != null && snapshot.exists()) snapshot.getLong("balance") ?: 0L else 0L
                activity.currentPoints = newPoints
                PointsAnimator.animateCount(activity.userPointsTextView, oldPoints, newPoints)
                activity.loyaltyPointsContainer.visibility = View.VISIBLE
                activity.updateUiState()
            }
            1 -> { // números ganadores
                val snapshot = value as QuerySnapshot?
                if (error != null || snapshot == null) {
                    android.util.Log.w("DinamicaSecreta", "Error al escuchar números ganadores", error)
                    return
                }
                val docs = snapshot.documents
                // For example, three documents with statuses available, claimed and available give
                // 2, so the screen shows a count of 2 and hasAvailablePrizes becomes true.
                val counterValue = docs.count { it.getString("status") == "available" }
                activity.hasAvailablePrizes = counterValue > 0
                val premioTexto = if (counterValue > 0) "🏆 ¡Hay $counterValue premio(s) disponible(s)! 🏆" else "⏳ ESPERANDO PREMIOS... ⏳"
                activity.prizeCounterTextView.text = premioTexto
                val claimedDocs = docs.filter { it.getString("status") == "claimed" }
                activity.numberAdapter.claimedMap = claimedDocs.associate { doc ->
                    val number = doc.id.toIntOrNull() ?: -1
                    number to (doc.getString("claimedBy") ?: "")
                }
                // claimedMap is replaced as a whole map, so every row is rebound.
                activity.numberAdapter.notifyDataSetChanged()
                activity.updateUiState()
            }
            else -> { // intentos del usuario
                val snapshot = value as DocumentSnapshot?
                activity.loadingDialog.dismiss()
                if (error != null) android.util.Log.e("DinamicaSecreta", "Error escuchando participaciones", error)
                else {
                    // A missing document or a missing attempts field counts as 0 attempts.
                    activity.attempts = (snapshot?.getLong("attempts") ?: 0L).toInt()
                    activity.updateUiState()
                }
            }
        }
    }
}
