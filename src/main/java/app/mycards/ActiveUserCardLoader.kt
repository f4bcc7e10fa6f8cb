package app.mycards

import app.bingo.BingoCardItem
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import tasks.CallbackAdapter

class ActiveUserCardLoader(
    private val activity: MyCardsActivity,
    private val card: BingoCardItem
) {

    suspend fun load() {
        try {
            // The transaction is awaited before the UI is touched. Both outcome handlers run on
            // Main, and any exception from the transaction goes to CardDeleteFailure.
            val deletePromise = activity.firestore.runTransaction(CallbackAdapter(7,activity,card))
            deletePromise.await() // Usa `await` de Coroutines para esperar a que Firebase termine la transacción

            withContext(Dispatchers.Main) {
                CardDeleteSuccess(activity, card, null).invoke(this, null) // Acciones en la UI
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                CardDeleteFailure(activity, e, null).invoke(this, null)// Manejo de errores
            }
        }


    }
}
