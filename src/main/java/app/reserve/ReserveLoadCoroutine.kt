/*
 * Loads reserved numbers on the IO dispatcher, builds the card list on the Default dispatcher,
 * then applies the filter and hides the loading indicator on the main thread. On any failure the
 * adapter gets an empty list, loading is hidden and a red error toast appears, so both paths end
 * with loading hidden.
 */
package app.reserve

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine para cargar los datos iniciales.
 */
suspend fun ReserveCardsActivity.reserveLoadCoroutine() {
    try {
        val gameCardTypes = withContext(Dispatchers.IO) { loadReservedNumbers() }
        // CardItemsCoroutine builds the cards 1..800 from the reserved ids.
        @Suppress("UNCHECKED_CAST")
        cards = withContext(Dispatchers.Default, CardItemsCoroutine(gameCardTypes, null) as suspend CoroutineScope.() -> List<CardItem>)
        withContext(Dispatchers.Main) { applyFilter(); bingoStatus.hideLoading() }
    } catch (e: Exception) {
        android.util.Log.e("ReserveCards", "Error al cargar datos", e)
        withContext(Dispatchers.Main) {
            adapter.submitList(emptyList())
            bingoStatus.hideLoading()
            showToast(R.color.toast_red, "Error al cargar los números")
        }
    }
}
