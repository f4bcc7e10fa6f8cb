/*
 * Fetches the admin contacts from a public Firestore document and logs the first contact's phone.
 * A missing document, a non-list field, an empty list or an empty phone ends without logging. Any
 * exception from the fetch or the casts is caught and logged as an error.
 */
package app.bingo.game

import android.util.Log
import kotlinx.coroutines.tasks.await
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.game.BingoGameActivity

suspend fun LoadAdminContactJob(activity: BingoGameActivity) {
    try {
        val waLink = activity.firestore.collection("public_site_content").document("whatsapp_group_link").get().await()
        if (waLink?.exists() == true) {
            val contacts = waLink.get("admin_contacts") as? List<Map<String, String>>
            if (contacts?.isNotEmpty() == true) {
                val phone = contacts[0]["phone"]
                if (!phone.isNullOrEmpty()) {
                    val adminPhoneForWaMessaging = phone
                    Log.d("AdminContact", "Número de admin cargado: $adminPhoneForWaMessaging")
                }
            }
        }
    } catch (e: Exception) {
        Log.e("AdminContact", "Error obteniendo contacto de admin", e)
    }
}
