/*
 * Shared click handler for dialogs on three different screens, picked by mode: mode 0 writes one
 * gift document per selected user in a single Firestore batch, mode 1 checks a phone number and
 * reference and saves the signed-in user's profile on a background dispatcher, and any other mode
 * gathers the checked account groups and starts loading accounts. Every field is untyped and cast
 * per branch, so the host activity and the meaning of each argument change with mode.
 */
package app.admin

import android.app.AlertDialog
import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.lifecycle.lifecycleScope
import app.auth.UserProfileSaver
import app.bingo.LoyaltyUser
import app.mycards.AccountsLoader
import app.mainmenu.CountryCode
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.auth.AuthActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.jvm.internal.Ref

class DialogActionListener(
    val target: KeyEvent.Callback,
    val textView: TextView,
    val primary: Any,
    val secondary: Any,
    val tertiary: Any,
    val state: Any,
    val dialogRef: KeyEvent.Callback,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialogRef = this.dialogRef
        val state = this.state
        val tertiary = this.tertiary
        val secondary = this.secondary
        val primary = this.primary
        val textView = this.textView
        val target = this.target

        when (mode) {
            0 -> {
                val activity = target as AdminActivity
                activity.playSound(activity.mainButtonSoundPath)

                val input = (textView as TextInputEditText).text.toString()
                // An empty amount becomes 0 points; only the message is required.
                val x = if (input.isNotEmpty()) input.toInt() else 0
                val message = (primary as TextInputEditText).text.toString().trim()

                if (message.isEmpty()) {
                    activity.showIconToast(R.drawable.ic_toast_error, "Debes escribir un mensaje para el regalo")
                } else {
                    LoadingDialog.show(activity, "Enviando regalos...")
                    val skinID = (secondary as Ref.ObjectRef<*>).element
                    val skinName = (tertiary as Ref.ObjectRef<*>).element
                    // One map instance is written into every document of the batch.
                    val giftData = hashMapOf(
                        ("claimed" to false),
                        ("message" to message),
                        ("skinID" to skinID),
                        ("skinName" to skinName),
                        ("points" to x)
                    )

                    val db = activity.firestore
                    // A batch commits all of its writes together or none of them, so one commit
                    // covers every selected user.
                    val batch = db.batch()

                    @Suppress("UNCHECKED_CAST") val targets = state as List<LoyaltyUser>

                    for (user in targets) {
                        // Usa el correo como clave si es válido; si no, el teléfono
                        var userKey = user.email
                        // Example: an empty email, or "abc" without "@", falls back to the phone
                        // number as the document id.
                        if (userKey.length <= 0 || !userKey.contains("@", false)) {
                            userKey = user.phone
                        }
                        val docRef = db.collection("admin_gifts").document(userKey)
                        // set replaces any document already under that key, so an unclaimed
                        // earlier gift for the same user is overwritten, and users sharing a key
                        // end up with one document.
                        batch.set(docRef, giftData)
                    }

                    // The success callback receives the users, dialog, amount and message; the
                    // dialog is not closed here.
                    batch.commit().addOnSuccessListener(SuccessDispatcher(GiftNotificationCallback(activity, targets, dialogRef as Dialog, x, message), 1)).addOnFailureListener(AdminFailureListener(activity, 20))
                }
            }
            1 -> {
                // In this mode target is the reference field and textView is the phone field.
                val ref = (target as EditText).text.toString().trim()
                val rawPhone = (textView as EditText).text.toString()
                val digitsOnly = StringBuilder()

                for (char in rawPhone) {
                    if (char.isDigit()) {
                        digitsOnly.append(char)
                    }
                }
                val digits = digitsOnly.toString()
                val normalizedDigits = if (digits.startsWith("0")) digits.substring(1) else digits
                // True when the reference is empty or fewer than 7 digits remain, e.g. "012345"
                // strips to "12345" and is rejected.
                val isPhoneVisible = ref.isEmpty() || normalizedDigits.length < 7

                val activity = primary as AuthActivity
                if (isPhoneVisible) {
                    activity.showMessage(R.color.bg_toast_warning, "Por favor, completa todos los campos.")
                } else {
                    val countryCode = (secondary as Spinner).selectedItem as CountryCode
                    val fullPhone = countryCode.dialCode + normalizedDigits
                    // Locale.ROOT keeps the uppercasing independent of the device language.
                    val email = (tertiary as EditText).text.toString().trim().uppercase(Locale.ROOT)

                    // The save runs on the IO dispatcher inside the activity's lifecycle scope, so
                    // it is cancelled when the activity is destroyed; state must be the
                    // FirebaseUser and dialogRef the AlertDialog.
                    activity.lifecycleScope.launch(Dispatchers.IO) { UserProfileSaver(activity, fullPhone, state as FirebaseUser, ref, email, dialogRef as AlertDialog).run() }
                }
            }
            else -> {
                val activity = target as MyCardsActivity
                activity.playSound(activity.clickSoundPath)
                // Items of the first checked group come first, then those of the second.
                val selectedDestinations = ArrayList<Any>()
                val checkBox = textView as CheckBox
                if (checkBox.isChecked) {
                    selectedDestinations.addAll(primary as ArrayList<Any>)
                }

                val checkBox2 = secondary as CheckBox
                if (checkBox2.isChecked) {
                    selectedDestinations.addAll(tertiary as ArrayList<Any>)
                }

                // Also reached when both checked groups are empty.
                if (selectedDestinations.isEmpty()) {
                    activity.showToast(R.color.status_error, "Selecciona al menos un grupo.")
                } else {
                    (state as ViewAnimator).displayedChild = 1
                    // The loader starts on the main dispatcher after the animator has moved to its
                    // second child.
                    activity.lifecycleScope.launch(Dispatchers.Main) { AccountsLoader(activity, dialogRef as LinearLayout).load() }
                }
            }
        }
    }
}
