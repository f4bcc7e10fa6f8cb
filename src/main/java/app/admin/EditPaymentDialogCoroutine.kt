/*
 * Builds and shows a non-cancelable dialog for editing a LoyaltyUser's name, phone and up to two
 * payment methods, and provides top-level helpers that fill, summarise, validate and lay out each
 * payment section. Each section has an IntRef status and an ObjectRef holding its saved map,
 * supplied by the caller and passed by reference to every listener wired in show(). A status of 0
 * hides the section, activity.firstPageIndex shows a read-only summary from the saved map, and
 * activity.secondPageIndex shows the editable form. buildPaymentData writes the map keys type,
 * nameBank, codeBank, nameIcon, phoneOrAccount and idDocument, which bindSummaryViews and
 * fillPaymentForm read back. setupBankSpinner consumes the bank code that fillPaymentForm leaves
 * in the bank spinner's tag.
 */
package app.admin

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.bingo.LoyaltyUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import app.mycards.Bank
import app.util.HashUtil
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The selection and saved-data refs are shared objects, not copies. Every listener built in show()
 * holds the same four refs, so they all read the same current status and saved map for both
 * sections.
 */
class EditPaymentDialogCoroutine(
    private val activity: AdminActivity,
    private val entry: LoyaltyUser,
    private val banks: List<Bank>,
    private val firstSelection: Ref.IntRef,
    private val secondSelection: Ref.IntRef,
    private val firstSaved: Ref.ObjectRef<Map<String, Any>?>,
    private val secondSaved: Ref.ObjectRef<Map<String, Any>?>
) {
    /**
     * Closes LoadingDialog first, then inflates and configures the sheet and wires every listener.
     * It runs updateSectionVisibility once before showing, so the sections open in the state the
     * refs already hold.
     */
    fun show() {
        LoadingDialog.dismiss()
        val sheet = Dialog(activity)
        // The no-title feature has to be requested before setContentView.
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(activity).inflate(R.layout.activity_add_payment_sheet, null)
        sheet.setContentView(view)
        val window = sheet.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Back press and outside touches do not close the sheet.
        sheet.setCancelable(false)
        // 90% of the screen width, for example 1080 px gives 972 px. The height passed below, -2,
        // is ViewGroup.LayoutParams.WRAP_CONTENT.
        val width = (activity.getResources().getDisplayMetrics().widthPixels * 0.9).toInt()
        val window2 = sheet.window
        if (window2 != null) {
            window2.setLayout(width, -2)
        }
        val textView = view.findViewById<TextView>(R.id.sheetTitle)
        val editText = view.findViewById<EditText>(R.id.etCreateUserName)
        val editText2 = view.findViewById<EditText>(R.id.etCreateUserPhone)
        val button = view.findViewById<Button>(R.id.btnAddOrUpdatePayment)
        val button2 = view.findViewById<Button>(R.id.btnSaveProfile)
        val button3 = view.findViewById<Button>(R.id.btnCancel)
        // The phone field is forced enabled, focusable and dark-coloured here, whatever state the
        // layout declares.
        editText2.setEnabled(true)
        editText2.setFocusable(true)
        editText2.setFocusableInTouchMode(true)
        editText2.setTextColor(ContextCompat.getColor(activity, R.color.textDarkPrimary))
        // Locale.ROOT keeps the uppercase result independent of the device locale.
        textView.setText("EDITAR A ".plus(entry.name.uppercase(Locale.ROOT)))
        editText.setText(entry.name)
        editText2.setText(entry.phone)
        val linearLayout = view.findViewById<LinearLayout>(R.id.layout_first_method)
        val linearLayout2 = view.findViewById<LinearLayout>(R.id.layout_amount_type)
        val linearLayout3 = view.findViewById<LinearLayout>(R.id.layout_payment_details)
        val textView2 = view.findViewById<TextView>(R.id.tv_selected_method_type)
        val textView3 = view.findViewById<TextView>(R.id.tv_selected_bank_name)
        val textView4 = view.findViewById<TextView>(R.id.tv_selected_payment_details)
        val imageView = view.findViewById<ImageView>(R.id.iv_selected_bank_icon)
        val button4 = view.findViewById<Button>(R.id.btn_choose_payment_method)
        val button5 = view.findViewById<Button>(R.id.btn_clear_first_method)
        val button6 = view.findViewById<Button>(R.id.btn_reset_first_method)
        val spinner = view.findViewById<Spinner>(R.id.spinner_first_account_type)
        val spinner2 = view.findViewById<Spinner>(R.id.spinner_first_bank)
        val linearLayout4 = view.findViewById<LinearLayout>(R.id.layout_first_bank)
        val editText3 = view.findViewById<EditText>(R.id.et_first_id_number)
        val editText4 = view.findViewById<EditText>(R.id.et_first_phone_or_account)
        val linearLayout5 = view.findViewById<LinearLayout>(R.id.layout_second_method)
        val linearLayout6 = view.findViewById<LinearLayout>(R.id.layout_second_amount_type)
        val linearLayout7 = view.findViewById<LinearLayout>(R.id.layout_second_payment_details)
        val textView5 = view.findViewById<TextView>(R.id.tv_selected_method_type_2)
        val textView6 = view.findViewById<TextView>(R.id.tv_selected_bank_name_2)
        val textView7 = view.findViewById<TextView>(R.id.tv_selected_payment_details_2)
        val imageView2 = view.findViewById<ImageView>(R.id.iv_selected_bank_icon_2)
        val button7 = view.findViewById<Button>(R.id.btn_choose_payment_method_2)
        val button8 = view.findViewById<Button>(R.id.btn_clear_second_method)
        val button9 = view.findViewById<Button>(R.id.btn_reset_second_method)
        val spinner3 = view.findViewById<Spinner>(R.id.spinner_second_account_type)
        val spinner4 = view.findViewById<Spinner>(R.id.spinner_second_bank)
        val linearLayout8 = view.findViewById<LinearLayout>(R.id.layout_second_bank)
        val editText5 = view.findViewById<EditText>(R.id.et_second_id_number)
        val editText6 = view.findViewById<EditText>(R.id.et_second_phone_or_account)
        // Index 0 is a placeholder with an empty code. buildPaymentData treats positions at or
        // below 0 as "no method", and the other two labels are the exact strings that
        // buildPaymentData, setupBankSpinner and bindSummaryViews compare against.
        val accountTypes = listOf(
            Bank("SELECCIONAR TIPO", "ic_info", "", false),
            Bank("PAGO MÓVIL", "ic_phone", "PM", false),
            Bank("TRANSFERENCIA", "ic_bank", "TR", false)
        )
        // A single adapter instance serves both sections' type spinners.
        val adapter = OptionsAdapter(activity as Context, accountTypes)
        spinner.setAdapter(adapter)
        spinner3.setAdapter(adapter)
        editText4.addTextChangedListener(LeadingZeroWatcher(editText4, 0))
        // Each section gets its own IntRef starting at -1, so the two type spinners' listeners do
        // not share this value.
        val firstTypeIndex = Ref.IntRef()
        firstTypeIndex.element = -1
        spinner.setOnItemSelectedListener(PaymentMethodSelectListener(accountTypes, firstTypeIndex, editText4, linearLayout4, spinner2, banks, activity, 0))
        editText6.addTextChangedListener(LeadingZeroWatcher(editText6, 0))
        val secondTypeIndex = Ref.IntRef()
        secondTypeIndex.element = -1
        spinner3.setOnItemSelectedListener(PaymentMethodSelectListener(accountTypes, secondTypeIndex, editText6, linearLayout8, spinner4, banks, activity, 0))
        // These casts change only the generic type argument; the same Ref objects that the other
        // listeners hold are passed.
        button.setOnClickListener(ButtonClickListener(activity, firstSelection, spinner, secondSelection, spinner3, button, linearLayout, linearLayout2, linearLayout3, firstSaved as Ref.ObjectRef<Map<*, *>?>, textView2, textView3, textView4, imageView, linearLayout5, linearLayout6, linearLayout7, secondSaved as Ref.ObjectRef<Map<*, *>?>, textView5, textView6, textView7, imageView2, banks, 0))
        // Each section's choose button gets that section's selection, saved map and form widgets
        // first, followed by the other section's refs and summary views. The second section's
        // listener below mirrors this.
        button4.setOnClickListener(ButtonClickListener2(activity, firstSelection, firstSaved, spinner, spinner2, editText3, editText4, accountTypes, button, secondSelection, linearLayout, linearLayout2, linearLayout3, textView2, textView3, textView4, imageView, linearLayout5, linearLayout6, linearLayout7, secondSaved, textView5, textView6, textView7, imageView2, banks))
        // One reset listener instance handles both the clear and reset buttons of the first
        // section.
        val resetFormClickListener = ResetFormClickListener(activity, firstSelection, firstSaved, button, secondSelection, linearLayout, linearLayout2, linearLayout3, textView2, textView3, textView4, imageView, linearLayout5, linearLayout6, linearLayout7, secondSaved, textView5, textView6, textView7, imageView2, banks)
        button5.setOnClickListener(resetFormClickListener)
        button6.setOnClickListener(resetFormClickListener)
        button7.setOnClickListener(ButtonClickListener2(activity, secondSelection, secondSaved, spinner3, spinner4, editText5, editText6, accountTypes, button, firstSelection, linearLayout, linearLayout2, linearLayout3, firstSaved, textView2, textView3, textView4, imageView, linearLayout5, linearLayout6, linearLayout7, textView5, textView6, textView7, imageView2, banks))
        val resetFormClickListener2 = ResetFormClickListener(activity, secondSelection, secondSaved, button, firstSelection, linearLayout, linearLayout2, linearLayout3, firstSaved, textView2, textView3, textView4, imageView, linearLayout5, linearLayout6, linearLayout7, textView5, textView6, textView7, imageView2, banks)
        button8.setOnClickListener(resetFormClickListener2)
        button9.setOnClickListener(resetFormClickListener2)
        updateSectionVisibility(activity, firstSelection, firstSaved, button, secondSelection, linearLayout, linearLayout2, linearLayout3, textView2, textView3, textView4, imageView, linearLayout5, linearLayout6, linearLayout7, secondSaved, textView5, textView6, textView7, imageView2, banks)
        button3.setOnClickListener(DialogDismissListener(activity, sheet, 20))
        // The save listener receives both sections' form widgets and refs plus the edited entry,
        // so it can read the whole sheet's state when tapped.
        button2.setOnClickListener(SaveProfileClickListener(activity, editText, editText2, firstSelection, spinner, spinner2, editText4, editText3, firstSaved, secondSelection, spinner3, spinner4, editText6, editText5, secondSaved, entry, button, linearLayout, linearLayout2, linearLayout3, textView2, textView3, textView4, imageView, linearLayout5, linearLayout6, linearLayout7, textView5, textView6, textView7, imageView2, banks))
        sheet.show()
    }
}

/**
 * Loads a saved payment map back into a section's form. A null map leaves every widget unchanged.
 */
fun fillPaymentForm(
    accountTypes: List<Bank>,
    savedData: Map<String, Any>?,
    accountTypeSpinner: Spinner,
    bankSpinner: Spinner,
    idDocumentEditText: EditText,
    phoneOrAccountEditText: EditText
) {
    if (savedData == null) return

    // The bank spinner selects this code once its adapter is filled.
    bankSpinner.setTag(savedData["codeBank"])
    // The saved type is uppercased before lookup. For example, "Transferencia" becomes
    // "TRANSFERENCIA" and matches index 2. A missing type becomes the placeholder label, and any
    // unmatched label falls back to index 0.
    val typeLabel = (savedData["type"] as String?)?.uppercase(Locale.ROOT) ?: "SELECCIONAR TIPO"
    val index = accountTypes.indexOfFirst { it.nameBank == typeLabel }
    accountTypeSpinner.setSelection(if (index >= 0) index else 0)
    // A missing key gives null, which clears the field. A value that is not a CharSequence makes
    // the cast throw.
    idDocumentEditText.setText(savedData["idDocument"] as CharSequence?)
    phoneOrAccountEditText.setText(savedData["phoneOrAccount"] as CharSequence?)
}

/**
 * Applies each section's status to its views. A status equal to none of 0, firstPageIndex or
 * secondPageIndex leaves that section's views as they were, because neither when has an else
 * branch.
 */
fun updateSectionVisibility(
    activity: AdminActivity,
    firstSelectionRef: Ref.IntRef,
    firstSavedDataRef: Ref.ObjectRef<Map<String, Any>?>,
    profileActionButton: Button,
    secondSelectionRef: Ref.IntRef,
    firstMethodLayout: LinearLayout,
    firstAmountLayout: LinearLayout,
    firstPaymentDetails: LinearLayout,
    firstSelectedMethodTypeView: TextView,
    firstSelectedBankNameView: TextView,
    firstSelectedDetailsView: TextView,
    firstSelectedBankIconView: ImageView,
    secondMethodLayout: LinearLayout,
    secondAmountLayout: LinearLayout,
    secondPaymentDetails: LinearLayout,
    secondSavedDataRef: Ref.ObjectRef<Map<String, Any>?>,
    secondSelectedMethodTypeView: TextView,
    secondSelectedBankNameView: TextView,
    secondSelectedDetailsView: TextView,
    secondSelectedBankIconView: ImageView,
    banksList: List<Bank>
) {
    val firstSelectionStatus = firstSelectionRef.element
    val secondSelectionStatus = secondSelectionRef.element

    // The add/update button shows while at least one section has status 0 and is hidden once both
    // are non-zero.
    profileActionButton.visibility = if (firstSelectionStatus == 0 || secondSelectionStatus == 0) View.VISIBLE else View.GONE

    val secondPageIndex = activity.secondPageIndex
    val firstPageIndex = activity.firstPageIndex

    // The 0 branch is tested first, so it wins over any activity index that happens to equal 0.
    when (firstSelectionStatus) {
        // Only the outer layout is hidden; the amount and details layouts keep whatever visibility
        // they had.
        0 -> firstMethodLayout.visibility = View.GONE
        firstPageIndex -> {
            firstMethodLayout.visibility = View.VISIBLE
            firstAmountLayout.visibility = View.VISIBLE
            firstPaymentDetails.visibility = View.GONE
            // The summary is rebound only in summary mode. If the saved map is null, the views
            // keep their previous text.
            bindSummaryViews(banksList, activity, firstSavedDataRef.element, firstSelectedMethodTypeView, firstSelectedBankNameView, firstSelectedDetailsView, firstSelectedBankIconView)
        }
        secondPageIndex -> {
            firstMethodLayout.visibility = View.VISIBLE
            firstAmountLayout.visibility = View.GONE
            firstPaymentDetails.visibility = View.VISIBLE
        }
    }

    when (secondSelectionStatus) {
        0 -> secondMethodLayout.visibility = View.GONE
        firstPageIndex -> {
            secondMethodLayout.visibility = View.VISIBLE
            secondAmountLayout.visibility = View.VISIBLE
            secondPaymentDetails.visibility = View.GONE
            bindSummaryViews(banksList, activity, secondSavedDataRef.element, secondSelectedMethodTypeView, secondSelectedBankNameView, secondSelectedDetailsView, secondSelectedBankIconView)
        }
        secondPageIndex -> {
            secondMethodLayout.visibility = View.VISIBLE
            secondAmountLayout.visibility = View.GONE
            secondPaymentDetails.visibility = View.VISIBLE
        }
    }
}

/**
 * Renders a saved payment map into the summary views. A null map returns early and leaves all four
 * views untouched.
 */
fun bindSummaryViews(
    banksList: List<Bank>,
    activity: AdminActivity,
    savedData: Map<String, Any>?,
    methodTypeView: TextView,
    bankNameView: TextView,
    detailsView: TextView,
    bankIconView: ImageView
) {
    if (savedData == null) return

    methodTypeView.setText((savedData["type"] as String?)?.uppercase(Locale.ROOT) ?: "MÉTODO DE PAGO")
    // A missing bank name shows as empty text rather than a placeholder.
    bankNameView.setText((savedData["nameBank"] as String? ?: "").uppercase(Locale.ROOT))

    // String?.equals handles a null type, so a missing type falls through to "CTA: ".
    val phoneOrAccountLabel = if ((savedData["type"] as String?).equals("PAGO MÓVIL", ignoreCase = true)) "TLF: " else "CTA: "
    // Example: with type "PAGO MÓVIL", idDocument "v123" and phoneOrAccount "04121234567", the
    // text becomes "C.I/RIF: V123\nTLF: 04121234567". A missing key is interpolated as "null" and
    // appears as "NULL".
    detailsView.setText(buildString {
        append("C.I/RIF: ${savedData["idDocument"]}\n")
        append("$phoneOrAccountLabel${savedData["phoneOrAccount"]}")
    }.uppercase(Locale.ROOT))

    // The saved icon name wins. Without one, the icon of the bank whose codeBank matches the saved
    // code is used.
    val icon = savedData["nameIcon"] as String? ?: banksList.find { it.codeBank == savedData["codeBank"] }?.nameIcon
    if (icon != null && icon.isNotEmpty()) {
        // getIdentifier returns 0 when no drawable has that name, which selects the ic_bank
        // fallback.
        val resourceId = activity.getResources().getIdentifier(icon, "drawable", activity.getPackageName())
        bankIconView.setImageResource(if (resourceId != 0) resourceId else R.drawable.ic_bank)
    } else {
        bankIconView.setImageResource(R.drawable.ic_bank)
    }
}

/**
 * Rebuilds the bank spinner for an account type and, when possible, selects a pending bank code
 * stored in the spinner's tag.
 */
fun setupBankSpinner(
    banksList: List<Bank>,
    activity: AdminActivity,
    bankSpinnerView: Spinner,
    selectedAccountType: String?
) {
    // Position 0 is always this placeholder, which buildPaymentData rejects as no bank chosen.
    val banks = arrayListOf(
        Bank("SELECCIONAR BANCO", "", "", false)
    )

    // Transfers list only banks with isEnabled set. Any other type, including null, lists every
    // bank.
    if (selectedAccountType == "TRANSFERENCIA") {
        banks.addAll(banksList.filter { it.isEnabled })
    } else {
        banks.addAll(banksList)
    }

    val adapter = OptionsAdapter(activity as Context, banks)
    bankSpinnerView.setAdapter(adapter)

    // A non-String tag is ignored.
    val previouslySelectedBankId = bankSpinnerView.getTag() as? String
    if (previouslySelectedBankId != null) {
        val index = banks.indexOfFirst { it.codeBank == previouslySelectedBankId }
        // The tag is cleared only when the code is found, so a pending code survives rebuilds
        // until a list contains it. Example: bank B is disabled and B's code is in the tag. With
        // TRANSFERENCIA the list has no B, so the tag stays. Switching to PAGO MÓVIL lists B,
        // which is selected, and the tag is cleared.
        if (index >= 0) {
            bankSpinnerView.setSelection(index)
            bankSpinnerView.setTag(null)
        }
    }
}

/**
 * Returns the map to store for one section according to its status. It throws an Exception whose
 * message describes the problem when the form is filled in wrongly.
 */
fun buildPaymentData(
    activity: AdminActivity,
    section: Int,
    accountTypeSpinner: Spinner,
    bankSpinner: Spinner,
    phoneOrAccountEditText: EditText,
    idDocumentEditText: EditText,
    existingData: Map<String, Any>?
): Map<String, Any>? {
    // In summary mode the form is not read, and the existing saved map is returned unchanged. This
    // check runs before the 0 check.
    if (section == activity.firstPageIndex) return existingData

    if (section == 0) return null

    val accountTypePosition = accountTypeSpinner.getSelectedItemPosition()
    // The placeholder type (position 0) or no selection (-1) means the section has no method,
    // giving null rather than an error.
    if (accountTypePosition <= 0) return null

    val phoneOrAccount = HashUtil.textOf(phoneOrAccountEditText)
    val idNumber = HashUtil.textOf(idDocumentEditText)
    val selectedAccountType = accountTypeSpinner.getSelectedItem() as Bank
    val selectedBank = bankSpinner.getSelectedItem() as Bank

    // A placeholder bank or an empty field throws with the message "incomplete". The checks below
    // carry Spanish text instead.
    if (bankSpinner.getSelectedItemPosition() == 0 || phoneOrAccount.length == 0 || idNumber.length == 0) {
        throw Exception("incomplete")
    }

    // The leading-zero check runs before the length checks. For example, "4121234567" fails here,
    // not on length.
    if (!phoneOrAccount.startsWith("0")) {
        throw Exception("El teléfono o cuenta debe empezar por 0.")
    }

    // Lengths count characters. For example, "04121234567" has 11 and passes for PAGO MÓVIL, while
    // a transfer account needs exactly 20.
    if (selectedAccountType.nameBank == "PAGO MÓVIL" && phoneOrAccount.length != 11) {
        throw Exception("El Pago Móvil requiere 11 dígitos.")
    }

    if (selectedAccountType.nameBank == "TRANSFERENCIA" && phoneOrAccount.length != 20) {
        throw Exception("La Cuenta requiere 20 dígitos.")
    }

    // The type is stored with its exact label, such as "PAGO MÓVIL", so fillPaymentForm's
    // uppercase lookup finds the same spinner index again.
    return mapOf(
        Pair("type", selectedAccountType.nameBank),
        Pair("nameBank", selectedBank.nameBank),
        Pair("codeBank", selectedBank.codeBank),
        Pair("nameIcon", selectedBank.nameIcon),
        Pair("phoneOrAccount", phoneOrAccount),
        Pair("idDocument", idNumber)
    )
}
