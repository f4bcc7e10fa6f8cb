/*
 * Recomputes the payment preview each time a checkbox in the payment dialog changes. It forwards
 * every captured checkbox, card list, price setting and view to the activity's updateTotal. It
 * keeps no state of its own, so one instance can be registered on both boxes.
 */
package app.mycards

import app.bingo.BingoCardItem

import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.draridor.bingowin.ui.mycards.MyCardsActivity

// A listener custom para los checkboxes del dialogo de pago
class CardSelectListener(
    private val cb1: CheckBox,
    private val cards1: ArrayList<BingoCardItem>,
    private val cb2: CheckBox,
    private val cards2: ArrayList<BingoCardItem>,
    private val activity: MyCardsActivity,
    private val minAmount: Double,
    private val promoMap: Map<String, Any>,
    private val tvTotalPreview: TextView,
    private val tvCardCount: TextView,
    private val btnSubmit: Button,
    private val cardDesign: Int,
) : CompoundButton.OnCheckedChangeListener {
    /**
     * buttonView and isChecked are not read. updateTotal receives both boxes and both card lists,
     * so the same call serves a toggle of either one.
     */
    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        // Every value of cardDesign leads to the same call with the same arguments.
        when (cardDesign) {
            0 ->
                activity.updateTotal(
                    cb1,
                    cards1,
                    cb2,
                    cards2,
                    minAmount,
                    promoMap,
                    tvTotalPreview,
                    tvCardCount,
                    btnSubmit,
                )
            else ->
                activity.updateTotal(
                    cb1,
                    cards1,
                    cb2,
                    cards2,
                    minAmount,
                    promoMap,
                    tvTotalPreview,
                    tvCardCount,
                    btnSubmit,
                )
        }
    }
}
