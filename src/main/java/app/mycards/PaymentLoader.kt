/*
 * Fetches the bank catalogue and the user's saved payment methods from Firestore, then opens the
 * payment dialog with them on the main thread. load suspends on the two reads one after the other,
 * so it must run inside a coroutine. Any exception from either read or from building the dialog
 * goes to DataLoadFailureCoroutine instead.
 */
package app.mycards

import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class PaymentLoader(
    private val activity: MyCardsActivity,
    private val userId: String
) {

    suspend fun load() {
        try {
            val bancosSnapshot = activity.firestore.collection("bancos").get().await()
            val bancosList = mutableListOf<Bank>()
            for (document in bancosSnapshot.documents) {
                // Missing fields get defaults, so a bank without isEnabled counts as disabled and
                // is left out of transfer lists.
                val name = document.getString("name_bank") ?: "Desconocido"
                val icon = document.getString("name_icon") ?: ""
                val code = document.getString("code_bank") ?: ""
                val isEnabled = document.getBoolean("isEnabled") ?: false
                bancosList.add(Bank(name, icon, code, isEnabled))
            }

            val profileSnapshot = activity.firestore.collection("user_profiles").document(userId).get().await()

            // A missing profile document, or a field that isn't a map, gives null, which leaves
            // that slot empty.
            val method1 = profileSnapshot.get("paymentMethod1") as? Map<*, *>
            val method2 = profileSnapshot.get("paymentMethod2") as? Map<*, *>
            // Saved methods open in the read-only state minColumns; absent ones start at 0.
            val state1Local = if (method1 != null) activity.minColumns else 0
            val state2Local = if (method2 != null) activity.minColumns else 0

            // The dialog touches views, so it is built and shown on the main dispatcher.
            withContext(Dispatchers.Main) {
                PaymentDialogCoroutine(activity, bancosList,
                    Ref.IntRef().apply { element = state1Local },
                    Ref.IntRef().apply { element = state2Local },
                    Ref.ObjectRef<Map<*, *>?>().apply { element = method1 },
                    Ref.ObjectRef<Map<*, *>?>().apply { element = method2 },
                    userId
                ).run()
            }


        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                DataLoadFailureCoroutine(activity, e, null).invoke(this, null)
            }
        }
    }
}
