/*
 * Reads every document in the bancos collection and the selected user's profile from Firestore. It
 * then opens the payment-editing dialog on the main thread with the bank list and the user's two
 * saved payment methods. The Firestore reads run on the caller's dispatcher, and only the dialog
 * and the error handling switch to Dispatchers.Main. Any exception thrown in the try block goes to
 * LoadErrorHandler instead of opening the dialog.
 */
package app.admin

import app.bingo.LoyaltyUser
import app.mycards.Bank
import kotlin.jvm.internal.Ref
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

suspend fun loadBanksContinuation(adminActivity: AdminActivity, selectedUser: LoyaltyUser) {
    try {
        val bankSnapshot = adminActivity.firestore.collection("bancos").get().await()
        // Missing fields get defaults. A bank document without name_bank shows as Desconocido, and
        // one without isEnabled counts as disabled.
        val bankList = bankSnapshot.documents.map { document ->
            Bank(
                document.getString("name_bank") ?: "Desconocido",
                document.getString("name_icon") ?: "",
                document.getString("code_bank") ?: "",
                document.getBoolean("isEnabled") ?: false
            )
        }
        val userSnapshot = adminActivity.firestore.collection("user_profiles").document(selectedUser.userId).get().await()
        val currentPayment1 = userSnapshot.get("paymentMethod1") as? Map<*, *>
        val currentPayment2 = userSnapshot.get("paymentMethod2") as? Map<*, *>

        // A saved method selects adminActivity.firstPageIndex, and a missing or non-map value
        // gives index 0.
        val selectedIndex1 = 
            if (currentPayment1 != null) {
                adminActivity.firstPageIndex
            } else {
                0
            }
        val selectedIndex2 = 
            if (currentPayment2 != null) {
                adminActivity.firstPageIndex
            } else {
                0
            }

        withContext(Dispatchers.Main) {
            val first = Ref.IntRef().apply { element = selectedIndex1 }
            val second = Ref.IntRef().apply { element = selectedIndex2 }
            @Suppress("UNCHECKED_CAST")
            val saved1 = Ref.ObjectRef<Map<String, Any>?>().apply { element = currentPayment1 as Map<String, Any>? }
            @Suppress("UNCHECKED_CAST")
            val saved2 = Ref.ObjectRef<Map<String, Any>?>().apply { element = currentPayment2 as Map<String, Any>? }
            EditPaymentDialogCoroutine(adminActivity, selectedUser, bankList, first, second, saved1, saved2).show()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            LoadErrorHandler(null, adminActivity, e).invoke(this, null)
        }
    }
}
