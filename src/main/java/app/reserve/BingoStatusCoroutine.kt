package app.reserve

import com.google.firebase.firestore.Source
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Coroutine para la carga inicial de datos de la actividad.
 */
suspend fun ReserveCardsActivity.bingoStatusCoroutine() {
    try {
        // 1. Usamos Source.SERVER para obtener el estado más actualizado desde el servidor.
        val doc = db.collection("public_site_content").document("system_status").get(Source.SERVER).await()
        
        // 2. Leemos el campo de la sesión actual: 'bingo_enabled_tarde' o 'bingo_enabled_noche'.
        val status = if (gameId == "tarde") doc.getBoolean("bingo_enabled_tarde") else doc.getBoolean("bingo_enabled_noche")
        selectionEnabled = status ?: true
        
        if (selectionEnabled) {
            reserveLoadCoroutine()
        } else {
            withContext(Dispatchers.Main) { showTooLateDialog() }
        }
    } catch (e: Exception) {
        android.util.Log.e("DEBUG_BINGO", "Error en loadInitialData", e)
        // Ante un error se continúa con la carga.
        reserveLoadCoroutine()
    }
}
