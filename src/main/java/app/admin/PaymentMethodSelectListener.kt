/*
 * Adapts a payment-method spinner's companion text field to the method picked. The chosen entry's
 * nameBank decides the case: "PAGO MÓVIL" and "TRANSFERENCIA" show the bank layout, set a numeric
 * hint, length limit and icon, and fill the bank spinner, while any other name hides the layout.
 * The shared selection holder lets the listener clear the field only when the pick really changes.
 * Mode 0 serves the admin screen and any other mode serves the cards screen.
 */
package app.admin

import android.view.View
import android.widget.AdapterView
import app.mycards.Bank

/**
 * selection.element holds the last picked position, or -1 before any pick; it persists across
 * calls, so the caller must start it at -1 for the first pick to keep typed text.
 */
class PaymentMethodSelectListener(val items: List<Bank>, val selection: kotlin.jvm.internal.Ref.IntRef, val textField: android.widget.EditText, val layout: android.widget.LinearLayout, val spinner: android.widget.Spinner, val list: List<*>, val activity: androidx.appcompat.app.AppCompatActivity, val mode: Int) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Both branches run the same steps; they differ only in which activity type is cast to and
        // which setupBankSpinner is called.
        when (mode) {
            0 -> {
                val paymentMethods = items
                val selectedBank = paymentMethods[position].nameBank
                val lastPosition = selection
                // Switching to another method discards what was typed for the previous one
                if (lastPosition.element != -1 && lastPosition.element != position) {
                    textField.text.clear()
                    textField.error = null
                }
                lastPosition.element = position
                // This is an exact string match, so any difference in case or accents falls to the
                // hide branch.
                val isMobilePayment = selectedBank == "PAGO MÓVIL"
                val bankLayout = layout
                val tvAccountBankHint = spinner
                // In mode 0 the activity must be an AdminActivity, or the cast throws.
                val context = activity as com.draridor.bingowin.ui.admin.AdminActivity
                val banks = list
                if (isMobilePayment) {
                    bankLayout.visibility = android.view.View.VISIBLE
                    textField.hint = "TELÉFONO DEL PAGO MÓVIL"
                    textField.inputType = android.text.InputType.TYPE_CLASS_NUMBER
                    // Assigning filters replaces any earlier ones, so switching from transfer to
                    // mobile payment swaps the 20 limit for 11.
                    textField.filters = arrayOf(android.text.InputFilter.LengthFilter(11))
                    textField.setCompoundDrawablesWithIntrinsicBounds(com.draridor.bingowin.R.drawable.ic_phone, 0, 0, 0)
                    app.admin.setupBankSpinner(banks as List<Bank>, context, tvAccountBankHint, selectedBank)
                } else if (selectedBank == "TRANSFERENCIA") {
                    bankLayout.visibility = android.view.View.VISIBLE
                    textField.hint = "NÚMERO DE CUENTA"
                    textField.inputType = android.text.InputType.TYPE_CLASS_NUMBER
                    textField.filters = arrayOf(android.text.InputFilter.LengthFilter(20))
                    textField.setCompoundDrawablesWithIntrinsicBounds(com.draridor.bingowin.R.drawable.ic_account_balance, 0, 0, 0)
                    app.admin.setupBankSpinner(banks as List<Bank>, context, tvAccountBankHint, selectedBank)
                } else {
                    // The hint, input type, filters and icon keep whatever the last visible case
                    // set.
                    bankLayout.visibility = android.view.View.GONE
                }
            }
            else -> {
                val paymentMethods = items
                val selectedBank = paymentMethods[position].nameBank
                val lastPosition = selection
                if (lastPosition.element != -1 && lastPosition.element != position) {
                    textField.text.clear()
                    textField.error = null
                }
                lastPosition.element = position
                val isMobilePayment = selectedBank == "PAGO MÓVIL"
                val bankLayout = layout
                val tvAccountBankHint = spinner
                // Here the activity must be a MyCardsActivity, or the cast throws.
                val context = activity as com.draridor.bingowin.ui.mycards.MyCardsActivity
                val banks = list
                if (isMobilePayment) {
                    bankLayout.visibility = android.view.View.VISIBLE
                    textField.hint = "TELÉFONO DEL PAGO MÓVIL"
                    textField.inputType = android.text.InputType.TYPE_CLASS_NUMBER
                    textField.filters = arrayOf(android.text.InputFilter.LengthFilter(11))
                    textField.setCompoundDrawablesWithIntrinsicBounds(com.draridor.bingowin.R.drawable.ic_phone, 0, 0, 0)
                    app.mycards.PaymentDialogCoroutine.setupBankSpinner(banks as List<Bank>, context, tvAccountBankHint, selectedBank)
                } else if (selectedBank == "TRANSFERENCIA") {
                    bankLayout.visibility = android.view.View.VISIBLE
                    textField.hint = "NÚMERO DE CUENTA"
                    textField.inputType = android.text.InputType.TYPE_CLASS_NUMBER
                    textField.filters = arrayOf(android.text.InputFilter.LengthFilter(20))
                    textField.setCompoundDrawablesWithIntrinsicBounds(com.draridor.bingowin.R.drawable.ic_account_balance, 0, 0, 0)
                    app.mycards.PaymentDialogCoroutine.setupBankSpinner(banks as List<Bank>, context, tvAccountBankHint, selectedBank)
                } else {
                    bankLayout.visibility = android.view.View.GONE
                }
            }
        }
    }

    /**
     * Nothing happens in either mode; selection.element keeps its last value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        when (mode) {
            0 -> {
            }
            else -> {
            }
        }
    }
}
