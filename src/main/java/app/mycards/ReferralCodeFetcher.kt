/*
 * Shows the user's invitation code and how many profiles signed up with it, creating the code
 * first if needed. The steps run in order on the caller's coroutine. A signed-in user with an
 * email is required, then the ID token is force-refreshed. Next the code is read from the user's
 * profile document, or generated by a callable function if absent, and finally the profiles whose
 * referredByUID matches are counted. The code is kept in the activity's selectedLabel, so once
 * found, later calls skip both lookups. Every network step logs and swallows its own failure, so
 * the dialog still opens with whatever was obtained.
 */
package app.mycards

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.AggregateSource
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

internal suspend fun MyCardsActivity.fetchReferralCode() {
    val user = Firebase.auth.currentUser
    if (user == null || user.email == null) {
        // Without an email the flow stops here, since the profile document is keyed by it; the
        // session error handler runs on the main thread.
        withContext(Dispatchers.Main) { 
            SessionErrorCoroutine(this@fetchReferralCode, null).invoke(this, null)
        }
        return
    }
    val email = user.email!!

    // 0. Forzar renovación de token
    try {
        // Passing true asks Firebase for a fresh token from the server rather than the cached one.
        // A failure is only logged and the steps below run anyway.
        user.getIdToken(true).await()
    } catch (e: Exception) {
        Log.e("ReferralDebug", "Error renovando token", e)
    }

    // 1. Obtener o crear código
    if (selectedLabel == null) {
        try {
            val profileDoc = firestore.collection("user_profiles").document(email).get().await()
            // getString yields null when the field is absent, which sends the flow on to
            // generation below.
            selectedLabel = profileDoc.getString("referUID")
        } catch (e: Exception) {
            Log.w("ReferralDebug", "No estaba en caché local o error de lectura", e)
        }
    }

    if (selectedLabel == null) {
        try {
            val result = functions
                .getHttpsCallable("generateReferralCodeForUser")
                .call()
                .await()
            // The safe casts mean that a response which is not a map, or which lacks a string
            // referUID, leaves selectedLabel null. Counting is then skipped and the dialog shows a
            // placeholder.
            val data = result.data as? Map<*, *>
            selectedLabel = data?.get("referUID") as? String
        } catch (e: Exception) {
            Log.e("ReferralDebug", "Error generando código (Cloud)", e)
        }
    }

    // 2. Contar referidos
    var pointsCount = 0
    // Copied to a local val because selectedLabel is a mutable property and cannot be smart-cast
    // to non-null.
    val referUID = selectedLabel
    if (referUID != null) {
        try {
            val coll = firestore.collection("user_profiles")
            val aggregateQuery = coll.whereEqualTo("referredByUID", referUID).count()
            // The server-side count returns only a number without downloading the matching
            // documents; for example, three profiles with this referredByUID give pointsCount 3.
            val snapshot = aggregateQuery.get(AggregateSource.SERVER).await()
            pointsCount = snapshot.count.toInt()
            Log.d("ReferralDebug", "Conteo directo exitoso: $pointsCount")
        } catch (e: Exception) {
            Log.e("ReferralDebug", "Error obteniendo conteo directo", e)
            // If the aggregate fails, the same filter is fetched in full and the number of
            // documents is used. If that also fails, pointsCount stays 0.
            try {
                val fallback = firestore.collection("user_profiles")
                    .whereEqualTo("referredByUID", referUID)
                    .get()
                    .await()
                pointsCount = fallback.size()
            } catch (e2: Exception) {
                 Log.e("ReferralDebug", "Error en fallback", e2)
            }
        }
    }

    // 3. Dialog
    withContext(Dispatchers.Main) {
        // The placeholder keeps the message readable when no code could be obtained.
        val currentLabel = selectedLabel ?: "…"
        val defaultPrefix = "INVITE.EXAMPLE/?referredByUID="
        val fullMessage = defaultPrefix + currentLabel
        // The shared text uses the percent-encoded code so characters such as spaces or ampersands
        // do not break the query parameter, while the dialog shows the code raw.
        val encodedUID = Uri.encode(currentLabel)

        androidx.appcompat.app.AlertDialog.Builder(this@fetchReferralCode)
            .setTitle("TU CÓDIGO DE INVITACIÓN")
            .setMessage("$fullMessage\n\n¡Has invitado a $pointsCount amigos con éxito!")
            .setPositiveButton("Compartir Enlace") { _, _ ->
                val messageForWhatsApp = "https://wa.me/?text=¡Únete para ganar dinero jugando este bingo, hay sorteos todos los días! Di5+YTRgB/?referredByUID=$encodedUID"
                
                // Crear un intent de envío genérico (ACTION_SEND) para permitir la selección
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, messageForWhatsApp)
                }

                try {
                    // A chooser lets the user pick any app that accepts plain text. Any exception
                    // while launching it is caught and reported with a toast.
                    val chooser = Intent.createChooser(shareIntent, "Enviar invitación a través de:")
                    startActivity(chooser)
                } catch (e: Exception) {
                    // Si falla, mostrar toast de error
                    showToast(android.R.color.holo_red_light, "Error al compartir")
                }
            }
            .setNegativeButton("Cerrar", null)
            .show()
    }
}
