/*
 * Resolves a phone number to the userEmail of the first user_profiles document whose userPhone
 * matches, suspending on the Firestore query. It returns the phone itself when no profile matches,
 * the email is null or empty, or the query throws.
 */
package app.admin

import android.util.Log
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.tasks.await

// Devuelve el userEmail del perfil con ese teléfono, o el propio teléfono si no hay
suspend fun lookupUserEmail(activity: AdminActivity, phone: String): String {
    return try {
        val query = activity.firestore.collection("user_profiles")
            .whereEqualTo("userPhone", phone)
            .limit(1L)
        // await suspends without blocking the thread until the query completes or fails.
        val result = query.get().await()
        if (!result.isEmpty) {
            val email = result.documents[0].getString("userEmail")
            if (!email.isNullOrEmpty()) email
            else {
                android.util.Log.w("AdminCredits", "Perfil encontrado para $phone pero no tiene 'userEmail' field.")
                phone
            }
        } else {
            android.util.Log.w("AdminCredits", "No se encontró perfil para $phone.")
            phone
        }
    } catch (ex: Exception) {
        Log.e("AdminActivity", "Error en getUserDocIdForCredits", ex)
        phone
    }
}
