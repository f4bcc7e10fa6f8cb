/*
 * Builds and shows the modal admin dialog for one loyalty user, filling it entirely from values
 * the caller has already gathered. It dismisses the shared LoadingDialog first, sizes the window
 * to 90% of screen width, and makes it non-cancelable, so back presses and outside taps do not
 * close it. Referred users go into a horizontal RecyclerView through SkinAdapter, the four round
 * totals are prefilled as text, and a status block is chosen from hasReceived and isClaimed.
 * Cancel and Save get their listeners before show is called.
 */
package app.admin

import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bingo.LoyaltyUser
import app.store.data.StoreSkinItem
import app.update.ButtonClickListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import java.util.Date

/**
 * The original totals, id and referrer id are handed to SaveChangesListener alongside the editable
 * fields.
 */
suspend fun showUserDialog(activity: AdminActivity, user: LoyaltyUser, promoCode: String, totalS: Int, totalU: Int, totalJ: Int, totalC: Int, importantId: String, referredByUID: String, referrerName: String?, referredUsers: ArrayList<StoreSkinItem>, hasReceived: Boolean, isClaimed: Boolean, pendingMsg: String?, claimTime: Date?) {
    LoadingDialog.dismiss()
    
    val dialog = Dialog(activity)
    // requestWindowFeature has to run before setContentView, otherwise Android throws when the
    // feature is requested.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.dialog_admin_loyalty)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    // On a 1080-pixel-wide screen this gives 972 pixels; toInt drops any fraction.
    val widthPx = (activity.resources.displayMetrics.widthPixels * 0.9).toInt()
    dialog.window?.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
    dialog.setCancelable(false) 

    val txtTitle = dialog.findViewById<TextView>(R.id.txtDialogTitle)
    val txtPromo = dialog.findViewById<EditText>(R.id.txtClientPromoCode)
    val btnCopy = dialog.findViewById<ImageButton>(R.id.btnCopyDialogCode)
    val txtId = dialog.findViewById<EditText>(R.id.txtClientId)
    val txtName = dialog.findViewById<EditText>(R.id.txtClientName)
    val txtRef = dialog.findViewById<TextView>(R.id.txtReferredBy)
    val recyclerRounds = dialog.findViewById<RecyclerView>(R.id.recyclerRounds)
    val edS = dialog.findViewById<EditText>(R.id.txtRoundsS)
    val edU = dialog.findViewById<EditText>(R.id.txtRoundsU)
    val edJ = dialog.findViewById<EditText>(R.id.txtRoundsJ)
    val edC = dialog.findViewById<EditText>(R.id.txtRoundsC)
    val txtStatus = dialog.findViewById<TextView>(R.id.txtNovedadStatus)
    val txtMsg = dialog.findViewById<TextView>(R.id.txtNovedadMsg)
    val txtDate = dialog.findViewById<TextView>(R.id.txtNovedadDate)
    val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
    val btnSave = dialog.findViewById<Button>(R.id.btnSaveChanges)

    txtTitle.text = user.name.uppercase()
    txtPromo.setText(promoCode)
    btnCopy.setOnClickListener(ButtonClickListener(1, txtPromo, activity))
    
    txtId.setText(importantId)
    // The field named for the client's name receives referredByUID. SaveChangesListener gets both
    // this field and the original referredByUID value.
    txtName.setText(referredByUID)
    
    // The label depends on referredByUID being non-empty, not on referrerName. A null referrerName
    // prints "null".
    txtRef.text = if (referredByUID.isNotEmpty()) "Referido por: $referrerName" else "Referido por:"

    recyclerRounds.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    recyclerRounds.adapter = SkinAdapter(referredUsers, AdminResultHandler2(activity, user, recyclerRounds, 0))

    // Carga las rondas actuales
    edS.setText(totalS.toString())
    edU.setText(totalU.toString())
    edJ.setText(totalJ.toString())
    edC.setText(totalC.toString())

    // There are three states. Never received hides the date line. Received and claimed shows the
    // claim time, or "Desconocida" when it is null. Received but not claimed shows a fixed
    // not-yet-opened line. pendingMsg appears only once something has been received.
    if (!hasReceived) {
        txtStatus.text = "ESTADO: NUNCA HA RECIBIDO"
        txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.BW_Magenta))
        txtMsg.text = "Mensaje: N/A"
        txtDate.visibility = android.view.View.GONE
    } else {
        txtMsg.text = "Mensaje: \"$pendingMsg\""
        txtDate.visibility = android.view.View.VISIBLE
        if (isClaimed) {
            txtStatus.text = "ESTADO: RECLAMADO"
            txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.BW_Green_Light))
            if (claimTime != null) {
                // The claim time is formatted in Caracas time with a 12-hour clock, whatever the
                // device's zone. For example, an instant of 18:30 UTC shows as 02:30 followed by
                // the locale's afternoon marker.
                val sdf = java.text.SimpleDateFormat("dd/MM/yyyy hh:mm a", java.util.Locale("es", "VE"))
                sdf.timeZone = java.util.TimeZone.getTimeZone("America/Caracas")
                txtDate.text = "Fecha: ${sdf.format(claimTime)}"
            } else {
                txtDate.text = "Fecha: Desconocida"
            }
        } else {
            txtStatus.text = "ESTADO: PENDIENTE POR ABRIR"
            txtStatus.setTextColor(ContextCompat.getColor(activity, R.color.BW_Gold))
            txtDate.text = "Fecha: Aún no lo abre"
        }
    }

    btnCancel.setOnClickListener(DialogDismissListener(activity, dialog, 8))

    btnSave.setOnClickListener(
        SaveChangesListener(
            activity, edS, edU, edJ, edC, txtId, txtName, totalS, totalU, totalJ, totalC, importantId, referredByUID, dialog, promoCode, user
        )
    )

    // All views are filled and both listeners attached before show, so the dialog first appears
    // with the user's data already in place.
    dialog.show()
}
