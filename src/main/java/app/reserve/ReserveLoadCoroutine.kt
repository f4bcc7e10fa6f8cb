package app.reserve

import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine para cargar los datos iniciales.
 */
suspend fun ReserveCardsActivity.reserveLoadCoroutine() {
    try {
        val gameCardTypes = withContext(Dispatchers.IO) { reserveProcessDismissEvent() }
        itemsList = withContext(Dispatchers.Default) { reserveCalculateCardCollection(gameCardTypes) }
        withContext(Dispatchers.Main) { reserveInitializeList() }
    } catch (e: Exception) {
        android.util.Log.e("ReserveCards", "Error al cargar datos", e)
        withContext(Dispatchers.Main) {
            imageAdapter.updateData(emptyList())
            tvNumbers.text = "Error al cargar los números"
        }
    }
}
