/*
 * Runs once a gift operation reports success. It closes the loading and gift dialogs, tells the
 * admin how many users were gifted and resets the user list selection. It then asks the
 * sendAdminGiftNotification callable function to notify each user.
 */
package app.admin

import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import app.bingo.LoyaltyUser
import app.util.HashUtil
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

class GiftNotificationCallback(
    private val activity: AdminActivity,
    private val users: List<LoyaltyUser>,
    private val modal: Dialog,
    private val amount: Int,
    private val message: String
) : (Void?) -> Unit {

    override fun invoke(result: Void?) {
        AdminActivity.DEFAULT_MODE
        LoadingDialog.dismiss()

        val totalUsers = users.size
        val successMsg = HashUtil.buildCountMessage(totalUsers, "¡Regalos enviados a ", " usuarios!")
        activity.showIconToast(R.drawable.ic_paid, successMsg)
        modal.dismiss()

        // Limpiar selección UI
        val adapter = activity.userAdapter
        adapter.selectedItems?.clear()
        adapter.inSelectionMode = false
        adapter.notifyDataSetChanged()
        activity.selectedItems = emptyList()
        val selectionToolbar = activity.findViewById<FrameLayout>(R.id.selectionToolbarFAB)
        selectionToolbar.visibility = View.GONE
        val btnSelectionToggle = activity.findViewById<ImageButton>(R.id.btnSelectionToggle)
        btnSelectionToggle.visibility = View.VISIBLE

        // Enviar notificación a cada usuario vía Cloud Function
        for (user in users) {
            // An email is used only when it is non-empty and contains "@"; otherwise the phone
            // identifies the user.
            val id = user.email.takeIf { it.isNotEmpty() && it.contains("@") } ?: user.phone
            val body = hashMapOf(
                "userId" to id,
                "points" to amount.toString(),
                "message" to message,
                "actionLink" to "/micuenta"
            )
            // Each call is started without waiting, so the selection reset below runs before the
            // notifications finish, and failures are only logged.
            activity.functions.getHttpsCallable("sendAdminGiftNotification")
                .call(body)
                .addOnFailureListener(ErrorLogListener(5))
        }

        // Limpiar de nuevo la selección y ocultar el botón
        val adapter2 = activity.userAdapter
        adapter2.selectedItems?.clear()
        adapter2.inSelectionMode = false
        adapter2.notifyDataSetChanged()
        // Unlike the first reset, this hides the toggle button, so the button ends hidden even
        // though it was made visible above.
        btnSelectionToggle.visibility = View.GONE
    }
}
