/*
 * Handles the confirm button of three admin dialogs, picked by mode: a points change sent to every
 * selected user through a callable function, a phone lookup of a user profile before a reference
 * and an attached image are handled, or a note and rating saved to one user's profile. The fields
 * are untyped and cast inside each branch, so callers must pass what that branch expects. Each
 * asynchronous step shows the shared LoadingDialog first and reports through separate success and
 * failure listener objects.
 */
package app.admin

import android.app.Dialog
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Toast
import app.bingo.LoyaltyUser
import app.dispatch2.SuccessCallback
import app.mainmenu.CountryCode
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.textfield.TextInputEditText
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref

class AdminActionListener(
    val activity: AdminActivity,
    val input: EditText,
    val extra: Any,
    val source: Any,
    val dialog: Dialog,
    val mode: Int
) : View.OnClickListener {

    /**
     * Fixes mode to 1 and reorders the arguments, so extra is the phone field and source is the
     * country Spinner that branch casts.
     */
    constructor(input: EditText, extra: EditText, activity: AdminActivity, source: Spinner, dialog: Dialog) : this(activity, input, extra, source, dialog, 1)

    override fun onClick(view: View) {
        val dialog = this.dialog
        val source = this.source
        val extra = this.extra
        val input = this.input

        when (mode) {
            0 -> {
                val activity = this.activity
                activity.playSound(activity.mainButtonSoundPath)

                val input2 = (input as TextInputEditText).text.toString()
                val reason = (extra as TextInputEditText).text.toString()

                // Text that is not a whole number, or that overflows Int, becomes null; negative
                // amounts such as -50 pass and are sent unchanged.
                val x = input2.toIntOrNull()

                // Zero is rejected along with a blank reason, and the dialog stays open.
                if (x == null || x == 0 || reason.isEmpty()) {
                    activity.showIconToast(R.drawable.ic_toast_error, "Ingresa una cantidad válida y un motivo")
                } else {
                    LoadingDialog.show(activity, "Procesando...")

                    @Suppress("UNCHECKED_CAST") val targets = source as List<LoyaltyUser>

                    val pending = ArrayList<Task<*>>()
                    // One callable request per user is started at once, and the tasks are
                    // collected so their combined completion can be awaited below.
                    for (user in targets) {
                        val tx = hashMapOf("userPhone" to user.phone, "pointsChange" to x, "note" to reason)

                        // While the overlay from above is still showing, show returns early, so
                        // this text does not replace it.
                        LoadingDialog.show(activity, "Registrando transacción...")

                        pending.add(activity.functions.getHttpsCallable("manualPointsTransaction").call(tx).addOnSuccessListener(SuccessDispatcher(BalanceUpdateCallback(x, user, activity), 12)).addOnFailureListener(AdminFailureListener(activity, 27)))
                    }

                    // whenAllComplete finishes even when some calls fail, so successes are counted
                    // instead; binding the listener to the activity drops it if the activity stops
                    // first.
                    Tasks.whenAllComplete(pending).addOnCompleteListener(activity) { done ->
                        LoadingDialog.dismiss()
                        val applied = done.result?.count { it.isSuccessful } ?: 0
                        // Example: 5 selected users with 2 failed calls give applied 3 and the
                        // partial message; an empty selection gives 0 == 0 and the success
                        // message.
                        if (applied == targets.size) {
                            activity.showIconToast(R.drawable.ic_toast_success, "Transacción aplicada a ${targets.size} usuarios")
                        } else {
                            activity.showIconToast(R.drawable.ic_toast_error, "Transacción aplicada a $applied de ${targets.size} usuarios")
                        }

                        // Leaves selection mode: the toolbar goes and the menu button comes back.
                        activity.userAdapter.selectedItems?.clear()
                        activity.userAdapter.inSelectionMode = false
                        activity.userAdapter.notifyDataSetChanged()
                        // The activity's own selection is reset too, so it matches the emptied
                        // adapter.
                        activity.selectedItems = emptyList()
                        activity.findViewById<FrameLayout>(R.id.selectionToolbarContainer).visibility = View.GONE
                        activity.findViewById<ImageButton>(R.id.btnMainMenu).visibility = View.VISIBLE
                        dialog.dismiss()
                    }
                }
            }
            1 -> {
                val ref = input.text.toString().trim()
                val rawPhone = (extra as EditText).text.toString()
                // Keeps digits only, e.g. "0412-555 1234" becomes "04125551234"; one leading zero
                // is then dropped to give "4125551234".
                val digitsOnly = StringBuilder()
                for (char in rawPhone) {
                    if (char.isDigit()) {
                        digitsOnly.append(char)
                    }
                }
                var phone = digitsOnly.toString()
                if (phone.startsWith("0")) {
                    phone = phone.substring(1)
                }

                val activity = this.activity
                // Needs at least 7 digits after stripping, a non-empty reference and an attached
                // image; otherwise a toast is shown and the dialog stays open.
                if (phone.length >= 7 && ref.isNotEmpty() && activity.selectedImageUri != null) {
                    val countryCode = (source as Spinner).selectedItem as CountryCode
                    // The dial code is prefixed with no separator, and the query below only finds
                    // a profile whose userPhone equals this exact string.
                    val fullPhone = countryCode.dialCode + phone

                    dialog.dismiss()

                    val imageUri: Uri = activity.selectedImageUri!!
                    LoadingDialog.show(activity, "Buscando usuario...")

                    // Validar si el usuario existe
                    activity.firestore.collection("user_profiles").whereEqualTo("userPhone", fullPhone).limit(1).get().addOnSuccessListener(SuccessDispatcher(AdminCallback(activity, fullPhone, imageUri, ref, 2), 11)).addOnFailureListener(AdminFailureListener(activity, 26))
                } else {
                    Toast.makeText(activity, "Verifica el número, la referencia y asegúrate de adjuntar la captura", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val activity = this.activity
                activity.playSound(activity.mainButtonSoundPath)

                // There is no emptiness check, so a blank note is saved and replaces the previous
                // one.
                val text = input.text.toString().trim()
                LoadingDialog.show(activity, "Guardando nota...")

                // update touches only these two fields and fails if the profile document is
                // missing; the rating is read from the reference at click time.
                activity.firestore.collection("user_profiles").document((extra as LoyaltyUser).userId).update(mapOf(
                    ("adminNoteText" to text),
                    ("adminNoteRating" to (source as Ref.ObjectRef<*>).element)
                )).addOnSuccessListener(SuccessCallback(AdminCallback(activity, extra, text, source, dialog), 29)).addOnFailureListener(AdminFailureListener(activity, 18))
            }
        }
    }
}
