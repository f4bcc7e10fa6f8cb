/*
 * Completion handler for a balance-change call: it closes the loading dialog, adds amount to the
 * user's balance, refreshes that user's visible row and copies the new value into the full user
 * list, then shows a toast.
 */
package app.admin

import app.bingo.LoyaltyUser
import com.google.firebase.functions.HttpsCallableResult
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

class BalanceUpdateCallback(private val amount: Int, private val user: LoyaltyUser, private val activity: AdminActivity) : (HttpsCallableResult?) -> Unit {

    override fun invoke(result: HttpsCallableResult?) {
        // Cerrar carga
        LoadingDialog.dismiss()

        val id = user.userId
        val newBalance = user.balance + amount
        user.balance = newBalance

        val userIndex = activity.currentUserList.indexOfFirst { it.userId == id }
        if (userIndex != -1) {
            activity.userAdapter.notifyItemChanged(userIndex)
        }

        // The master list is matched by userId, not by reference; an id absent from it (-1) leaves
        // it unchanged.
        val masterIndex = activity.allUsers.indexOfFirst { it.userId == id }
        if (masterIndex != -1) {
            activity.allUsers[masterIndex].balance = newBalance
        }

        activity.showIconToast(R.color.color_primary, "Saldo actualizado a $newBalance")
    }
}
