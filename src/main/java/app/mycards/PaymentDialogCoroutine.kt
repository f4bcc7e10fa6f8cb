/*
 * Builds and shows the payment-profile dialog, where a user keeps up to two payment methods, each
 * in its own slot of views. A shared Ref.IntRef holds each slot's state: 0 means empty,
 * activity.minColumns means a saved method shown read-only, and activity.defaultColumns means the
 * edit form is open. A Ref.ObjectRef holds each slot's method map. The same refs go to the add,
 * edit, reset and save listeners, so a change made through one of them is seen by the others. The
 * companion functions each work on one slot: updateVisibility turns states into shown or hidden
 * views, and the others fill, restore or read a slot. run creates and shows the dialog, so it
 * belongs on the main thread.
 */
package app.mycards

import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.admin.ButtonClickListener
import app.admin.LeadingZeroWatcher
import app.admin.OptionsAdapter
import app.admin.PaymentMethodSelectListener
import app.util.HashUtil
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlin.jvm.internal.Ref

/**
 * Holds the banks, both slot states, both method maps and the user id passed in by the loader. The
 * refs are changed in place by the listeners rather than returned, so whoever built them can read
 * them afterwards.
 */
class PaymentDialogCoroutine(
    private val activity: MyCardsActivity,
    private val banks: List<Bank>,
    private val selection1: Ref.IntRef,
    private val selection2: Ref.IntRef,
    private val method1Ref: Ref.ObjectRef<Map<*, *>?>,
    private val method2Ref: Ref.ObjectRef<Map<*, *>?>,
    private val userId: String
) {

    companion object {
        /**
         * Fills one read-only card from a saved method map, using the same keys that
         * buildPaymentMethod writes.
         */
        fun bindPaymentMethod(banks: List<Bank>, activity: MyCardsActivity, map: Map<*, *>?, typeView: TextView, bankView: TextView, detailsView: TextView, logoView: ImageView)
        {
            // A null map returns at once and leaves whatever the views already show.
            if (map == null) return

            // A missing type shows the generic label instead.
            val typeLabel = (map["type"] as String?)?.uppercase() ?: "MÉTODO DE PAGO"
            typeView.text = typeLabel

            // A missing bank name leaves the view blank rather than showing null.
            val bankLabel = (map["nameBank"] as String? ?: "").uppercase()
            bankView.text = bankLabel

            // The prefix is chosen from the raw type value before uppercasing. "PAGO MÓVIL" gives
            // a TLF line; any other type, including a missing one, gives CTA. For example,
            // idDocument v1 with phoneOrAccount 04141234567 under PAGO MÓVIL shows "C.I/RIF: V1"
            // and "TLF: 04141234567" on two lines.
            val detailsLabel = "C.I/RIF: ${map["idDocument"]}\n${if (map["type"] == "PAGO MÓVIL") "TLF: ${map["phoneOrAccount"]}" else "CTA: ${map["phoneOrAccount"]}"}".uppercase()
            detailsView.text = detailsLabel

            // Nombre del icono guardado; si no está, se busca en la lista de bancos local
            val iconName = map["nameIcon"] as String? ?: banks.find { it.codeBank == map["codeBank"] }?.nameIcon
            if (!iconName.isNullOrEmpty()) {
                // getIdentifier returns 0 when no drawable has that name, so an unknown icon name
                // also falls back to the generic bank icon.
                val resId = activity.resources.getIdentifier(iconName, "drawable", activity.packageName)
                if (resId != 0) logoView.setImageResource(resId)
                else logoView.setImageResource(R.drawable.ic_bank)
            } else logoView.setImageResource(R.drawable.ic_bank)
        }

        /**
         * Rebuilds the bank list for one slot, with a placeholder at position 0 that
         * buildPaymentMethod treats as no bank chosen.
         */
        fun setupBankSpinner(banks: List<Bank>, activity: MyCardsActivity, spinner: Spinner, type: String?) {
            val filteredList = mutableListOf(Bank("SELECCIONAR BANCO", "", "", false))
            // Transfers offer only banks flagged as enabled. Any other type, including null, lists
            // every bank.
            if (type == "TRANSFERENCIA") filteredList.addAll(banks.filter { it.isEnabled })
            else filteredList.addAll(banks)

            spinner.adapter = OptionsAdapter(activity, filteredList)
            // The tag carries a bank code left by restorePaymentMethod. It is cleared only once
            // that code is found in the list. If the filtered list lacks the bank, the spinner
            // stays on the placeholder and the tag stays set for a later rebuild.
            val preselectedCode = spinner.tag as? String
            if (preselectedCode != null) {
                val index = filteredList.indexOfFirst { it.codeBank == preselectedCode }
                if (index >= 0) {
                    spinner.setSelection(index)
                    spinner.tag = null
                }
            }
        }

        /**
         * Puts a saved method back into a slot's form fields; a null method leaves the form
         * untouched.
         */
        fun restorePaymentMethod(
            types: List<Bank>,
            method: Map<*, *>?,
            typeSpinner: Spinner,
            bankSpinner: Spinner,
            idField: EditText,
            phoneField: EditText)
        {
            // The bank list depends on the type, so the bank can't be selected yet. Its code is
            // parked in the bank spinner's tag for setupBankSpinner to select once the list
            // exists.
            method?.let { map ->
                bankSpinner.tag = map["codeBank"]
                val typeToMatch = (map["type"] as String?)?.uppercase() ?: "SELECCIONAR TIPO"
                // Types are matched by display name against the uppercased stored type. No match,
                // or no stored type, selects position 0, the placeholder.
                val position = types.indexOfFirst { it.nameBank == typeToMatch }
                typeSpinner.setSelection(if (position >= 0) position else 0)
                idField.setText(map["idDocument"] as CharSequence?)
                phoneField.setText(map["phoneOrAccount"] as CharSequence?)
            }
        }

        /**
         * Reads one slot into the map that gets stored. When the form is incomplete or invalid, it
         * throws an Exception whose message is a sentence meant to be shown to the user.
         */
        @Throws(Exception::class)
        fun buildPaymentMethod(
            activity: MyCardsActivity,
            position: Int,
            typeSpinner: Spinner,
            bankSpinner: Spinner,
            phoneField: EditText,
            idField: EditText,
            currentMethod: Map<*, *>?
        ): Map<*, *>? {
            // A slot in the read-only state was not edited, so its current map is returned as is
            // and the form is not read.
            if (position == activity.minColumns) return currentMethod
            // Null means the slot holds no method: either the slot is empty, or the form is open
            // with no type picked.
            if (position == 0 || typeSpinner.selectedItemPosition <= 0) return null

            val phoneOrAccount = HashUtil.textOf(phoneField)
            val idDocument = HashUtil.textOf(idField)
            val methodType = typeSpinner.selectedItem as Bank
            val selectedBank = bankSpinner.selectedItem as Bank

            // Position 0 is the placeholder from setupBankSpinner. The empty-field check comes
            // before the leading-zero and length rules, so a form with blanks always gets the
            // fill-all message first.
            if (bankSpinner.selectedItemPosition == 0 || phoneOrAccount.isEmpty() || idDocument.isEmpty()
            ) throw Exception("Por favor llena todos los campos del método de pago.")

            if (!phoneOrAccount.startsWith("0")) {throw Exception("El teléfono o cuenta de ${selectedBank.nameBank} debe empezar por 0.")}
            val type: String = methodType.nameBank

            // Length is checked only for the two known types and counts characters. For example, a
            // PAGO MÓVIL value of 0414123456 has 10 characters and fails, while 11 passes and then
            // skips the TRANSFERENCIA check in the else branch.
            if (type == "PAGO MÓVIL" && phoneOrAccount.length != 11)
            {
                throw Exception("El número de Pago Móvil debe tener exactamente 11 dígitos.")

            }else{
                if (type == "TRANSFERENCIA" && phoneOrAccount.length != 20)
                {throw Exception("El número de Cuenta debe tener exactamente 20 dígitos.")}
            }

            // type stores the type's display name, such as PAGO MÓVIL, not its short code. This is
            // the value that bindPaymentMethod and restorePaymentMethod compare against.
            return mapOf(
                Pair("type", methodType.nameBank),
                Pair("nameBank", selectedBank.nameBank),
                Pair("codeBank", selectedBank.codeBank),
                Pair("nameIcon", selectedBank.nameIcon),
                Pair("phoneOrAccount", phoneOrAccount),
                Pair("idDocument", idDocument)
            )
        }


        /**
         * Turns both slot states into visibility. 0 hides the slot, minColumns shows the filled
         * card, and defaultColumns shows the form. Any other value leaves that slot's views as
         * they were. The add button stays visible while at least one slot is empty, and disappears
         * once both are used.
         */
        fun updateVisibility(
            activity: MyCardsActivity,
            selection1: Ref.IntRef,
            method1Ref: Ref.ObjectRef<Map<*, *>?>,
            selection2: Ref.IntRef,
            addButton: Button,
            container1: LinearLayout,
            details1: LinearLayout,
            form1: LinearLayout,
            typeView1: TextView,
            bankView1: TextView,
            detailsView1: TextView,
            logoView1: ImageView,
            container2: LinearLayout,
            details2: LinearLayout,
            form2: LinearLayout,
            method2Ref: Ref.ObjectRef<Map<*, *>?>,
            typeView2: TextView,
            bankView2: TextView,
            detailsView2: TextView,
            logoView2: ImageView,
            banks: List<Bank>
        )
        {
            // Visibilidad del botón para agregar un método de pago
            addButton.visibility = if (selection1.element == 0 || selection2.element == 0) View.VISIBLE else View.GONE

            // Lógica para Método 1
            if (selection1.element == 0) container1.visibility = View.GONE
            else if (selection1.element == activity.minColumns) {
                container1.visibility = View.VISIBLE; details1.visibility = View.VISIBLE; form1.visibility = View.GONE
                // The card is rebound on every call, so it always reflects the map currently in
                // method1Ref; slot 2 does the same just below.
                bindPaymentMethod(banks, activity, method1Ref.element, typeView1, bankView1, detailsView1, logoView1)
            } else if (selection1.element == activity.defaultColumns) {
                container1.visibility = View.VISIBLE; details1.visibility = View.GONE; form1.visibility = View.VISIBLE
            }

            // Lógica para Método 2
            if (selection2.element == 0) container2.visibility = View.GONE
            else if (selection2.element == activity.minColumns) {
                container2.visibility = View.VISIBLE; details2.visibility = View.VISIBLE; form2.visibility = View.GONE
                bindPaymentMethod(banks, activity, method2Ref.element, typeView2, bankView2, detailsView2, logoView2)
            } else if (selection2.element == activity.defaultColumns) {
                container2.visibility = View.VISIBLE; details2.visibility = View.GONE; form2.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Wires every view of both slots to the shared refs through listeners, applies the starting
     * visibility, then shows the dialog.
     */
    fun run() {
        activity.pointsManager.hide()

        // DIÁLOGO PRINCIPAL - DIÁLOGO PERFILES DE PAGO

        val builder = AlertDialog.Builder(activity)
        val view = activity.layoutInflater.inflate(R.layout.dialog_profiles, null)
        // Not cancelable, so back presses and outside touches don't dismiss it.
        builder.setView(view).setCancelable(false)

        val dialog = builder.create()

        // Vistas comunes
        val etTitle = view.findViewById<EditText>(R.id.etProfileTitle)
        val etWhatsApp = view.findViewById<EditText>(R.id.etProfileWhatsApp)
        val btnAddMethod = view.findViewById<Button>(R.id.btnAddMethod)
        val btnSaveProfile = view.findViewById<Button>(R.id.btnSaveProfile)
        val btnCancel = view.findViewById<Button>(R.id.btnCancelProfile)

        // VISTAS MÉTODO DE PAGO 1
        val layoutExistingMethod1 = view.findViewById<LinearLayout>(R.id.layoutExistingProfile1)
        val layoutActiveContent1 = view.findViewById<LinearLayout>(R.id.layoutActiveProfiles1)
        val layoutNewProfileForm1 = view.findViewById<LinearLayout>(R.id.layoutNewProfile1)
        val tvProfileType1 = view.findViewById<TextView>(R.id.tvProfileType1)
        val tvBankName1 = view.findViewById<TextView>(R.id.tvBankName1)
        val tvIdentityData1 = view.findViewById<TextView>(R.id.tvIdentityData1)
        val bankLogo1 = view.findViewById<ImageView>(R.id.ivBankLogo1)
        val btnEditMethod1 = view.findViewById<Button>(R.id.btnEdit1)
        val btnDeleteMethod1 = view.findViewById<Button>(R.id.btnDelete1)
        val btnCancelMethod1 = view.findViewById<Button>(R.id.btnCancel1)
        val typeSpinner1 = view.findViewById<Spinner>(R.id.spinnerType1)
        val bankSpinner1 = view.findViewById<Spinner>(R.id.spinnerBank1)
        val layoutMethodFields1 = view.findViewById<LinearLayout>(R.id.layoutMethodFields1)
        val etIdentity1 = view.findViewById<EditText>(R.id.etIdentity1)
        val etPhoneAccount1 = view.findViewById<EditText>(R.id.etPhoneAccount1)

        // VISTAS MÉTODO DE PAGO 2
        val layoutExistingMethod2 = view.findViewById<LinearLayout>(R.id.layoutExistingProfile2)
        val layoutActiveContent2 = view.findViewById<LinearLayout>(R.id.layoutActiveProfiles2)
        val layoutNewProfileForm2 = view.findViewById<LinearLayout>(R.id.layoutNewProfile2)
        val tvProfileType2 = view.findViewById<TextView>(R.id.tvProfileType2)
        val tvBankName2 = view.findViewById<TextView>(R.id.tvBankName2)
        val tvIdentityData2 = view.findViewById<TextView>(R.id.tvIdentityData2)
        val bankLogo2 = view.findViewById<ImageView>(R.id.ivBankLogo2)
        val btnEditMethod2 = view.findViewById<Button>(R.id.btnEdit2)
        val btnDeleteMethod2 = view.findViewById<Button>(R.id.btnDelete2)
        val btnCancelMethod2 = view.findViewById<Button>(R.id.btnCancel2)
        val typeSpinner2 = view.findViewById<Spinner>(R.id.spinnerType2)
        val bankSpinner2 = view.findViewById<Spinner>(R.id.spinnerBank2)
        val layoutMethodFields2 = view.findViewById<LinearLayout>(R.id.layoutMethodFields2)
        val etIdentity2 = view.findViewById<EditText>(R.id.etIdentity2)
        val etPhoneAccount2 = view.findViewById<EditText>(R.id.etPhoneAccount2)

        // Position 0 is the placeholder treated as no type. The names PAGO MÓVIL and TRANSFERENCIA
        // are the exact strings that the validation, the bank filtering and the card labels
        // compare against.
        val paymentTypes = listOf(
            Bank("SELECCIONAR TIPO", "ic_info", "", false),
            Bank("PAGO MÓVIL", "ic_phone", "PM", false),
            Bank("TRANSFERENCIA", "ic_bank", "TR", false)
        )

        // ASIGNAR ADAPTADORES DE MÉTODOS DE PAGO

        val paymentTypeAdapter = OptionsAdapter(activity, paymentTypes)
        // Both spinners share one adapter over the same list.
        typeSpinner1.adapter = paymentTypeAdapter
        typeSpinner2.adapter = paymentTypeAdapter

        etPhoneAccount1.addTextChangedListener(LeadingZeroWatcher(etPhoneAccount1, 1))
        typeSpinner1.onItemSelectedListener = PaymentMethodSelectListener(
            paymentTypes,
            Ref.IntRef().apply { element = -1 },
            etPhoneAccount1,
            layoutMethodFields1,
            bankSpinner1,
            banks,
            activity,
            1
        )

        etPhoneAccount2.addTextChangedListener(LeadingZeroWatcher(etPhoneAccount2, 1))
        typeSpinner2.onItemSelectedListener = PaymentMethodSelectListener(
            paymentTypes,
            Ref.IntRef().apply { element = -1 },
            etPhoneAccount2,
            layoutMethodFields2,
            bankSpinner2,
            banks,
            activity,
            1
        )

        // CONFIGURACIÓN DE OYENTES DE CLIC
        btnAddMethod.setOnClickListener(ButtonClickListener(activity, selection1, typeSpinner1, selection2, typeSpinner2, btnAddMethod, layoutExistingMethod1, layoutActiveContent1, layoutNewProfileForm1, method1Ref, tvProfileType1, tvBankName1, tvIdentityData1, bankLogo1, layoutExistingMethod2, layoutActiveContent2, layoutNewProfileForm2, method2Ref, tvProfileType2, tvBankName2, tvIdentityData2, bankLogo2, banks, 1))
        // Each slot's edit and reset listeners get that slot's state and map first and the other
        // slot's state after. They also get every view of both slots, because updateVisibility
        // redraws both slots at once.
        btnEditMethod1.setOnClickListener(FilterClickListener(activity, selection1, method1Ref, typeSpinner1, bankSpinner1, etIdentity1, etPhoneAccount1, paymentTypes, selection2, btnAddMethod, layoutExistingMethod1, layoutActiveContent1, layoutNewProfileForm1, tvProfileType1, tvBankName1, tvIdentityData1, bankLogo1, layoutExistingMethod2, layoutActiveContent2, layoutNewProfileForm2, method2Ref, tvProfileType2, tvBankName2, tvIdentityData2, bankLogo2, banks))
        val resetListener1 = ResetClickListener(activity, selection1, method1Ref, selection2, btnAddMethod, layoutExistingMethod1, layoutActiveContent1, layoutNewProfileForm1, tvProfileType1, tvBankName1, tvIdentityData1, bankLogo1, layoutExistingMethod2, layoutActiveContent2, layoutNewProfileForm2, method2Ref, tvProfileType2, tvBankName2, tvIdentityData2, bankLogo2, banks)
        btnDeleteMethod1.setOnClickListener(resetListener1)
        btnCancelMethod1.setOnClickListener(resetListener1)
        btnEditMethod2.setOnClickListener(FilterClickListener(activity, selection2, method2Ref, typeSpinner2, bankSpinner2, etIdentity2, etPhoneAccount2, paymentTypes, selection1, btnAddMethod, layoutExistingMethod1, layoutActiveContent1, layoutNewProfileForm1, method1Ref, tvProfileType1, tvBankName1, tvIdentityData1, bankLogo1, layoutExistingMethod2, layoutActiveContent2, layoutNewProfileForm2, tvProfileType2, tvBankName2, tvIdentityData2, bankLogo2, banks))
        val resetListener2 = ResetClickListener(activity, selection2, method2Ref, selection1, btnAddMethod, layoutExistingMethod1, layoutActiveContent1, layoutNewProfileForm1, method1Ref, tvProfileType1, tvBankName1, tvIdentityData1, bankLogo1, layoutExistingMethod2, layoutActiveContent2, layoutNewProfileForm2, tvProfileType2, tvBankName2, tvIdentityData2, bankLogo2, banks)
        btnDeleteMethod2.setOnClickListener(resetListener2)
        btnCancelMethod2.setOnClickListener(resetListener2)
        // The title and WhatsApp fields start from the name and phone the activity is showing.
        etTitle.setText(activity.tvUserName.text)
        etWhatsApp.setText(activity.tvUserPhone.text)

        // Visibilidad inicial
        updateVisibility(activity, selection1, method1Ref, selection2, btnAddMethod, layoutExistingMethod1, layoutActiveContent1, layoutNewProfileForm1, tvProfileType1, tvBankName1, tvIdentityData1, bankLogo1, layoutExistingMethod2, layoutActiveContent2, layoutNewProfileForm2, method2Ref, tvProfileType2, tvBankName2, tvIdentityData2, bankLogo2, banks)

        btnCancel.setOnClickListener(DialogClickListener(activity, dialog, 2
        ))

        // The save listener gets the same shared refs as the other listeners, so it sees whatever
        // state the add, edit and reset buttons left.
        btnSaveProfile.setOnClickListener(
            SaveProfileClickListener(  activity,
                etTitle, selection1, typeSpinner1, bankSpinner1, etPhoneAccount1, etIdentity1, method1Ref,
                selection2, typeSpinner2, bankSpinner2, etPhoneAccount2, etIdentity2, method2Ref,
                userId, btnAddMethod, layoutExistingMethod1, layoutActiveContent1, layoutNewProfileForm1,
                tvProfileType1, tvBankName1, tvIdentityData1, bankLogo1, layoutExistingMethod2, layoutActiveContent2,
                layoutNewProfileForm2, tvProfileType2, tvBankName2, tvIdentityData2, bankLogo2, banks
            )
        )

        val window: Window? = dialog.window
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Shown last, once every listener and the initial visibility are in place.
        dialog.show()
    }
}
