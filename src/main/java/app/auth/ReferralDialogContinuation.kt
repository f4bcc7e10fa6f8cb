/*
 * Builds and shows a profile-completion dialog for a Firebase user. It fills in whatever is
 * already known, offers a fixed list of dialing codes through a spinner, and hands every input
 * view, the user and the dialog itself to a DialogActionListener on the save button.
 */
package app.auth

import android.app.AlertDialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import app.mainmenu.CountryCode
import app.mainmenu.DropDownItemAdapter
import app.admin.DialogActionListener
import com.google.firebase.auth.FirebaseUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.auth.AuthActivity

/**
 * The complete profile dialog collects display name, phone, country, and optional referral code.
 * The referral code field auto-populates from SharedPreferences and is disabled if already present.
 */
internal fun showReferralDialog(activity: AuthActivity, user: FirebaseUser) {
    val builder = AlertDialog.Builder(activity)
    val inflater = activity.layoutInflater
    val dialogView = inflater.inflate(R.layout.dialog_complete_profile, null)
    builder.setView(dialogView)
    // Back presses and outside touches do not dismiss this dialog; the dialog reference is passed
    // to the save listener below.
    builder.setCancelable(false)

    val etDisplayName = dialogView.findViewById<EditText>(R.id.etDisplayName)
    val etPhoneValue = dialogView.findViewById<EditText>(R.id.etPhoneValue)
    val spinnerCountry = dialogView.findViewById<Spinner>(R.id.spinnerCountry)
    val btnSave = dialogView.findViewById<Button>(R.id.btnSaveProfile)
    val referralEdit = dialogView.findViewById<EditText>(R.id.etReferralCode)

    val prefs = activity.getSharedPreferences("ReferralPrefs", Context.MODE_PRIVATE)
    val pendingCode = prefs.getString("PENDING_REFERRAL_CODE", null)
    // An empty stored string is treated like no code at all, so the field stays blank and
    // editable.
    if (!pendingCode.isNullOrEmpty()) {
        referralEdit.setText(pendingCode)
        referralEdit.isEnabled = false
    }

    etDisplayName.setText(user.displayName ?: "")

    // The VE entry is first and index 0 is selected below, so it is the default; several entries
    // share +1, so the dial code alone does not identify the country.
    val countryList = arrayOf(
        CountryCode(R.drawable.flag_ve, "+58", "VE"),
        CountryCode(R.drawable.flag_ar, "+54", "AR"),
        CountryCode(R.drawable.flag_bo, "+591", "BO"),
        CountryCode(R.drawable.flag_br, "+55", "BR"),
        CountryCode(R.drawable.flag_cl, "+56", "CL"),
        CountryCode(R.drawable.flag_co, "+57", "CO"),
        CountryCode(R.drawable.flag_cr, "+506", "CR"),
        CountryCode(R.drawable.flag_do, "+1", "DO"),
        CountryCode(R.drawable.flag_ec, "+593", "EC"),
        CountryCode(R.drawable.flag_sv, "+503", "SV"),
        CountryCode(R.drawable.flag_gt, "+502", "GT"),
        CountryCode(R.drawable.flag_hn, "+504", "HN"),
        CountryCode(R.drawable.flag_mx, "+52", "MX"),
        CountryCode(R.drawable.flag_py, "+595", "PY"),
        CountryCode(R.drawable.flag_pe, "+51", "PE"),
        CountryCode(R.drawable.flag_pr, "+1", "PR"),
        CountryCode(R.drawable.flag_tt, "+1", "TT"),
        CountryCode(R.drawable.flag_us, "+1", "US"),
        CountryCode(R.drawable.flag_uy, "+598", "UY")
    )

    val adapter = DropDownItemAdapter(activity, countryList.toList(), false)
    spinnerCountry.setAdapter(adapter)
    spinnerCountry.setSelection(0)

    // Attaching the click listener after show() still works, because clicks are delivered on the
    // main thread only after this function has returned.
    val dialog = builder.create()
    // A transparent window background lets the layout's own background show without the default
    // dialog frame.
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog.show()

    btnSave.setOnClickListener(
        DialogActionListener(etDisplayName, etPhoneValue, activity, spinnerCountry, referralEdit, user, dialog, 1)
    )
}
