/*
 * Refreshes the payment dialog's selection step from the activity's pending cards. Cards are split
 * into an afternoon group (gameId "tarde") and everything else. Each group's checkbox and status
 * row is then shown, hidden or locked, depending on whether that group has cards and whether its
 * session is open. The two checkboxes, the two card lists, the price and the timestamps are shared
 * by the selection listeners, the first updateTotal call, the continue button and the submit
 * button, so all of them work from the same split. The animator is reset to its first page before
 * any of this.
 */
package app.mycards

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.admin.DialogActionListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity

internal fun MyCardsActivity.updatePaymentDialog(
    dialogView: android.view.View,
    dialog: android.app.Dialog?,
    vs: android.widget.ViewAnimator?,
    CARD_PRICE: Double,
    cardTimestamps: Map<String, Any>,
    isAfternoonSessionOpen: Boolean,
    isEveningSessionOpen: Boolean
) {
    pointsManager.refresh()
    // vs must be non-null or this throws NullPointerException. Child 0 is shown again on every
    // refresh, whichever page was open before.
    vs!!.displayedChild = 0

    val cb1 = dialogView.findViewById<CheckBox>(R.id.cb_game_1)
    val st1 = dialogView.findViewById<LinearLayout>(R.id.status_layout_1)
    val tc1 = dialogView.findViewById<TextView>(R.id.tv_cards_count_1)

    val cb2 = dialogView.findViewById<CheckBox>(R.id.cb_game_2)
    val st2 = dialogView.findViewById<LinearLayout>(R.id.status_layout_2)
    val tc2 = dialogView.findViewById<TextView>(R.id.tv_cards_count_2)

    val tvT = dialogView.findViewById<TextView>(R.id.tv_total_price)
    val btn = dialogView.findViewById<Button>(R.id.btn_payment_continue)
    val tvP = dialogView.findViewById<TextView>(R.id.tv_total_pay)
    val sec = dialogView.findViewById<LinearLayout>(R.id.final_payment_section)
    val inR = dialogView.findViewById<EditText>(R.id.et_reference)
    val ovl = dialogView.findViewById<FrameLayout>(R.id.loading_overlay_applypay)
    val btnSub = dialogView.findViewById<Button>(R.id.btn_submit_report)

    // Every pending card lands in exactly one list: gameId "tarde" goes here, and any other value,
    // including unexpected ones, goes to the evening list.
    val aft = ArrayList(pendingCards.filter { it.gameId == "tarde" })
    val eve = ArrayList(pendingCards.filterNot { it.gameId == "tarde" })

    if (aft.isNotEmpty()) {
        st1.visibility = android.view.View.VISIBLE
        cb1.visibility = android.view.View.VISIBLE
        // An open session pre-checks the group so its cards count by default. A closed one leaves
        // the row visible but unchecked and disabled, so the user sees the cards exist but cannot
        // select them.
        if (isAfternoonSessionOpen) {
            cb1.isChecked = true
            cb1.isEnabled = true
            showCardNumbers(tc1, aft, cardTimestamps)
        } else {
            cb1.isChecked = false
            cb1.isEnabled = false
            tc1.text = "TURNO CERRADO"
            tc1.setTextColor(ContextCompat.getColor(this, R.color.red_error))
        }
    } else {
        // With no cards the row is hidden and unchecked, so later isChecked reads treat the group
        // as not selected.
        st1.visibility = android.view.View.GONE
        cb1.visibility = android.view.View.GONE
        cb1.isChecked = false
    }

    if (eve.isNotEmpty()) {
        st2.visibility = android.view.View.VISIBLE
        cb2.visibility = android.view.View.VISIBLE
        if (isEveningSessionOpen) {
            cb2.isChecked = true
            cb2.isEnabled = true
            showCardNumbers(tc2, eve, cardTimestamps)
        } else {
            cb2.isChecked = false
            cb2.isEnabled = false
            tc2.text = "TURNO CERRADO"
            tc2.setTextColor(ContextCompat.getColor(this, R.color.red_error))
        }
    } else {
        st2.visibility = android.view.View.GONE
        cb2.visibility = android.view.View.GONE
        cb2.isChecked = false
    }

    // The toast shows only when some group has cards locked by a closed session and neither box is
    // checked. For example, afternoon cards with a closed session and no evening cards leave both
    // boxes unchecked, so the toast shows. If evening cards exist and that session is open, cb2 is
    // checked and no toast appears.
    if (((aft.isNotEmpty() && !isAfternoonSessionOpen) || (eve.isNotEmpty() && !isEveningSessionOpen)) && 
        !cb1.isChecked && !cb2.isChecked) {
        showToast(R.color.red_error, "El sistema se encuentra cerrado para reportar pagos.")
    }

    // Each checkbox gets its own listener holding the same views and lists; they differ only in
    // the final argument, 0 for cb1 and 1 for cb2.
    val listener = CardSelectListener(
        cb1, aft, cb2, eve, this, CARD_PRICE, cardTimestamps, tvT, tvP, btn, 0
    )
    
    cb1.setOnCheckedChangeListener(listener)
    cb2.setOnCheckedChangeListener(
        CardSelectListener(cb1, aft, cb2, eve, this, CARD_PRICE, cardTimestamps, tvT, tvP, btn, 1)
    )

    // The listeners just attached were not told about the isChecked values set above, so this call
    // brings the total and the button in line with the initial selection.
    updateTotal(
        cb1, aft, cb2, eve, CARD_PRICE, cardTimestamps, tvT, tvP, btn
    )

    btn.setOnClickListener(
        DialogActionListener(
            this, cb1, aft, cb2, eve, vs, sec, 2
        )
    )
    
    ovl.setOnClickListener(MyCardsClickListener(this, 6))
    
    // The submit button receives the reference field along with the same checkboxes, lists, price
    // and timestamps used for the total.
    btnSub.setOnClickListener(
        PaymentSubmitListener(
            this, inR, cb1, aft, cb2, eve, CARD_PRICE, cardTimestamps, btnSub
        )
    )
}
