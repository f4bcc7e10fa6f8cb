/*
 * Loads the signed-in user's name and phone from the user_profiles document keyed by their email,
 * then publishes them on the main thread. The name falls back first to the auth display name, then
 * to "Usuario"; a failed read is only logged, and the fallback name is still shown.
 */
package app.reserve

import android.util.Log
import android.widget.TextView
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

suspend fun ReserveCardsActivity.loadUserProfileCoroutine(tvUserName: TextView) {
    var userName: String = auth.currentUser?.displayName ?: "Usuario"

    try {
        auth.currentUser?.let { user ->
            if (user.email != null) {
                val profileDoc = db
                    .collection("user_profiles")
                    .document(user.email!!)
                    .get()
                    .await()

                if (profileDoc.exists()) {
                    userName = profileDoc.getString("userName") ?: userName
                    // userPhone is assigned only when the profile document exists; otherwise it
                    // keeps whatever value it already had.
                    userPhone = profileDoc.getString("userPhone")
                }
            }
        }
    } catch (e: Exception) {
        Log.e("ReserveCardsActivity", "Error al cargar el nombre del perfil", e)
    }

    withContext(Dispatchers.Main) {
        tvUserName.text = userName
        this@loadUserProfileCoroutine.userName = userName
        ReserveCardsActivity.showSummary(this@loadUserProfileCoroutine)
    }
}
