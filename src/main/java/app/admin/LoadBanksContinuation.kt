package app.admin

import app.bingo.LoyaltyUser
import app.mycards.BankInfo
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Loads every bank and the selected user's profile, then opens the payment editor on the main
 * thread.
 */
suspend fun loadBanksContinuation(adminActivity: AdminActivity, selectedUser: LoyaltyUser) {
    try {
        val bankSnapshot = adminActivity.firestore.collection("bancos").get().await()
        // Missing fields fall back to defaults, so a partial bank document still yields an entry.
        // It is disabled when isEnabled is absent.
        val bankList = bankSnapshot.documents.map { document ->
            BankInfo(
                document.getString("name_bank") ?: "Desconocido",
                document.getString("name_icon") ?: "",
                document.getString("code_bank") ?: "",
                document.getBoolean("isEnabled") ?: false
            )
        }
        val userSnapshot = adminActivity.firestore.collection("user_profiles").document(selectedUser.userId).get().await()
        // as? gives null when the field is absent or not a map, and null is treated as no saved
        // payment method.
        val currentPayment1 = userSnapshot.get("paymentMethod1") as? Map<*, *>
        val currentPayment2 = userSnapshot.get("paymentMethod2") as? Map<*, *>

        // Both slots follow one rule: a saved method preselects firstPageIndex, otherwise index 0.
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
            editPaymentDialogCoroutine(
                adminActivity = adminActivity,
                selectedUser = selectedUser,
                bankList = bankList,
                currentSelectedIndex1 = selectedIndex1,
                currentSelectedIndex2 = selectedIndex2,
                currentPayment1 = currentPayment1,
                currentPayment2 = currentPayment2
            )
        }
    } catch (e: Exception) {
        // A failure in either read goes to loadErrorHandler instead, so the dialog never opens.
        withContext(Dispatchers.Main) {
            loadErrorHandler(
                adminActivity = adminActivity,
                exception = e
            )
        }
    }
}
