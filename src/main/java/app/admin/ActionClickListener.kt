/*
 * Routes clicks from several screens through one View.OnClickListener. The caller picks an integer
 * mode and passes up to three untyped references, and onClick casts them back to the types that
 * mode expects before acting. The three-object constructor always uses mode 12, for the
 * card-reservation dialog, while the four-argument one takes any mode. Each branch returns when
 * done, and a mode outside 0 to 12 falls into the survey-vote branch. A mode paired with refs of
 * the wrong types therefore throws ClassCastException on the click, not at construction.
 */
package app.admin

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.auth.LoginActivity
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.main.MainActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity
import app.bingo.LoyaltyUser
import app.reserve.CardItem
import surveys.SurveyViewHolder as SurveyAdapter
import app.draridor.surveys.UserEntry
import app.mycards.CardActionHandler
import app.mycards.SuccessDispatcher
import app.mycards.MyCardsFailureListener

// Listener compartido: `mode` elige la acción y ref1..ref3 guardan los objetos que usa
class ActionClickListener : View.OnClickListener {
    /**
     * Chooses the branch in onClick; it is set once in a constructor and never changes.
     */
    val mode: Int
    /**
     * The meaning of each ref depends on mode; for example, mode 0 expects AdminActivity,
     * RadioGroup and Dialog in that order.
     */
    val ref1: Any?
    val ref2: Any?
    val ref3: Any?

    constructor(activity: ReserveCardsActivity, dialog: Dialog, card: CardItem) {
        // The parameters arrive as activity, dialog, card, but the card goes into ref2 and the
        // dialog into ref3, which is the order the mode 12 branch casts them in.
        this.mode = 12
        this.ref1 = activity
        this.ref2 = card
        this.ref3 = dialog
    }

    constructor(ref1: Any?, ref2: Any?, ref3: Any?, mode: Int) {
        this.mode = mode
        this.ref1 = ref1
        this.ref2 = ref2
        this.ref3 = ref3
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val activity = ref1 as AdminActivity
                activity.playSound(activity.mainButtonSoundPath)
                // checkedRadioButtonId is -1 when nothing is checked, and that case, like any
                // other unmatched id, falls to BALANCE_DESC.
                val order = (ref2 as RadioGroup).checkedRadioButtonId
                val sort = when (order) {
                    R.id.radio_balance_desc -> UserSortOrder.BALANCE_DESC
                    R.id.radio_balance_asc  -> UserSortOrder.BALANCE_ASC
                    R.id.radio_name_asc     -> UserSortOrder.NAME_ASC
                    R.id.radio_name_desc    -> UserSortOrder.NAME_DESC
                    R.id.radio_phone_asc    -> UserSortOrder.PHONE_ASC
                    R.id.radio_date_desc    -> UserSortOrder.DATE_DESC
                    R.id.radio_date_asc     -> UserSortOrder.DATE_ASC
                    R.id.radio_interaction_desc -> UserSortOrder.INTERACTION_DESC
                    R.id.radio_interaction_asc  -> UserSortOrder.INTERACTION_ASC
                    else                    -> UserSortOrder.BALANCE_DESC
                }
                activity.adminSession = sort
                // Stores the enum name, not its ordinal, under USER_SORT_PREF; 0 is MODE_PRIVATE.
                activity.getSharedPreferences("AdminActivityPrefs", 0).edit()
                    .putString("USER_SORT_PREF", sort.name)
                    .apply()
                // adminSession is assigned before this call, so the new order is already in place
                // when the list refreshes.
                activity.refreshUsers()
                Toast.makeText(activity, "Lista reordenada", Toast.LENGTH_SHORT).show()
                (ref3 as Dialog).dismiss()
                return
            }
            // Modes 1 and 2 run the same steps: they play the button sound, run the callback in
            // ref2 only if it is non-null, then close the dialog in ref3.
            1 -> {
                val activity = ref1 as AdminActivity
                activity.playSound(activity.mainButtonSoundPath)
                (ref2 as (() -> Unit)?)?.invoke()
                (ref3 as Dialog).dismiss()
                return
            }
            2 -> {
                val activity = ref1 as AdminActivity
                activity.playSound(activity.mainButtonSoundPath)
                (ref2 as (() -> Unit)?)?.invoke()
                (ref3 as Dialog).dismiss()
                return
            }
            3 -> {
                // CardListAdapter builds this mode on every bind. One instance serves all eight
                // row buttons and tells them apart by comparing the clicked view with the holder's
                // buttons.
                val holder_ref = ref1 as CardListAdapter
                // In selection mode, a button tap is redirected to the row itself, whose click
                // listener toggles the row's selection instead of running an action.
                if (holder_ref.inSelectionMode) {
                    (ref2 as CardViewHolder2).itemView.performClick()
                } else {
                    val holder = ref2 as CardViewHolder2
                    val item = ref3 as LoyaltyUser
                    // This compares views by equality against each button, and a view that matches
                    // none does nothing.
                    when (view) {
                        holder.editButton          -> holder_ref.onItemAction(item, "EDIT")
                        holder.deleteButton        -> holder_ref.onItemAction(item, "DELETE")
                        holder.historyButton       -> holder_ref.onItemAction(item, "HISTORY")
                        holder.transactionButton   -> holder_ref.onItemAction(item, "TRANSACTION")
                        holder.galleryButton       -> holder_ref.onItemAction(item, "GALLERY")
                        holder.reservationsButton  -> holder_ref.onItemAction(item, "RESERVATIONS")
                        holder.advancedInfoButton  -> holder_ref.onItemAction(item, "ADVANCED_INFO")
                        holder.noteButton          -> holder_ref.onItemAction(item, "NOTE")
                    }
                }
                return
            }
            4 -> {
                // Both fields are trimmed, so input made only of spaces counts as empty and
                // sign-in is not attempted.
                val email    = (ref1 as EditText).text.toString().trim()
                val password = (ref2 as EditText).text.toString().trim()
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(ref3 as LoginActivity, "Por favor, ingresa correo y contraseña.", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    val activity = ref3 as LoginActivity
                    // A loading dialog is built only when the shared LoadingDialog.dialog is not
                    // already showing, so repeated taps do not stack dialogs. The user cannot
                    // cancel it.
                    if (LoadingDialog.dialog?.isShowing != true) {
                        val view2   = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null)
                        view2.findViewById<TextView>(R.id.loading_text).text = "Iniciando sesión..."
                        LoadingDialog.dialog = Dialog(activity).apply {
                            requestWindowFeature(Window.FEATURE_NO_TITLE)
                            setContentView(view2)
                            window?.setBackgroundDrawableResource(android.R.color.transparent)
                            setCancelable(false)
                            show()
                        }
                    }
                    activity.auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(AuthCompleteListener(activity, 2) as OnCompleteListener<AuthResult>)
                    return
                }
            }
            5 -> {
                val activity2       = ref1 as BingoGameActivity
                // Dismisses the AlertDialog before running the callback. Unlike modes 1, 2 and 11,
                // this callback is not null-checked.
                activity2.playSoundFile(activity2.mainButtonSoundPath)
                (ref2 as AlertDialog).dismiss()
                (ref3 as () -> Unit).invoke()
                return
            }
            6 -> {
                val activity2       = ref1 as MainActivity
                activity2.playSound(activity2.buttonSoundPath)
                val phone       = (ref2 as EditText).text.toString().trim()
                // The phone is saved with apply, which updates the in-memory preferences at once,
                // so the value is already there when MyCardsActivity starts.
                if (phone.isNotEmpty()) {
                    (ref3 as SharedPreferences).edit().putString("IMPERSONATED_USER_PHONE", phone).apply()
                    activity2.startActivity(Intent(activity2, MyCardsActivity::class.java))
                    return
                } else {
                    activity2.showCustomToast(R.color.status_info, "Ingresa un número de teléfono.")
                    return
                }
            }
            7 -> {
                val activity3       = ref2 as LinearLayoutManager
                val recyclerView  = ref3 as RecyclerView
                val mainActivity3 = ref1 as MainActivity
                mainActivity3.playSound(mainActivity3.buttonSoundPath)
                // Steps back one row: if the first visible position is 5, it scrolls smoothly to
                // 4; at 0, or at -1 when no row is visible, nothing happens.
                val plainText2       = activity3.findFirstVisibleItemPosition()
                if (plainText2 > 0) {
                    recyclerView.smoothScrollToPosition(plainText2 - 1)
                }
                return
            }
            8 -> {
                val activity4 = ref1 as MyCardsActivity
                activity4.playSound(activity4.clickSoundPath)
                // ref2 is the code itself, copied as plain text with a fixed label.
                val clip = ClipData.newPlainText("Código de Referido", ref2 as String)
                (ref3 as ClipboardManager).setPrimaryClip(clip)
                activity4.showToast(R.color.status_success, "Código copiado")
                return
            }
            9 -> {
                val activity5 = ref1 as MyCardsActivity
                activity5.playSound(activity5.clickSoundPath)
                val code = ref2 as String
                val appUrl = ref3 as String
                // trimIndent removes the common leading indentation and the blank first and last
                // lines, so the message starts flush left; the code and link are inserted as
                // given.
                val shareMessage = """
                ¡Juega BingoWin conmigo! 🎱
                
                Regístrate con mi código *${code}* y gana un bono especial en tu primera compra. 🎁
                
                Descarga y entra aquí:
                $appUrl
            """.trimIndent()
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Te invito a jugar BingoWin")
                    putExtra(Intent.EXTRA_TEXT, shareMessage)
                }
                // createChooser shows the app picker each time instead of sending straight to a
                // default share target.
                activity5.startActivity(Intent.createChooser(shareIntent, "Compartir invitación vía:"))
                return
            }
            10 -> {
                val activity5  = ref1 as MyCardsActivity
                activity5.playSound("sounds/ui/touch_star.mp3")
                val skinId  = ref2 as String
                // With no signed-in user nothing is written, but the dialog below is still
                // dismissed.
                FirebaseAuth.getInstance().currentUser?.let { user ->
                    val userKey = user.email ?: user.uid
                    // update changes only equipped_skin_id and fails if the document does not
                    // exist. Success and failure go to separate handlers chosen by their mode
                    // numbers.
                    activity5.firestore.collection("user_profiles").document(userKey)
                        .update("equipped_skin_id", skinId)
                        .addOnSuccessListener(SuccessDispatcher(CardActionHandler(activity5, 4), 0))
                        .addOnFailureListener(MyCardsFailureListener(activity5, 1))
                }
                (ref3 as Dialog).dismiss()
                return
            }
            11 -> {
                val activity5  = ref1 as MyCardsActivity
                activity5.playSound(activity5.clickSoundPath)
                (ref2 as (() -> Unit)?)?.invoke()
                (ref3 as Dialog).dismiss()
                return
            }
            12 -> {
                val activity6  = ref1 as ReserveCardsActivity
                val item    = ref2 as CardItem
                val card2   = ref3 as Dialog
                // Reads the activity's current list, not the item captured when the dialog opened,
                // so a reservation made since then is caught. If no card has this number, it
                // counts as not reserved.
                val matchingCard = activity6.cards.find { it.number == item.number }
                if (matchingCard?.isReserved == true) {
                    card2.dismiss()
                    activity6.showToast(R.color.error_red, "¡Oh no! Alguien más acaba de reservar esta carta.")
                    return
                } else {
                    card2.dismiss()
                    // Selects the card only when it is not already selected, so confirming twice
                    // never deselects it.
                    if (!item.isSelected) activity6.toggleSelection(item)
                    activity6.updateReserveButton()
                    return
                }
            }
            else -> {
                // Every mode outside 0 to 12 ends here. ref1 is the option text, ref2 the survey
                // entry, and ref3 supplies onVote, which is called with the entry id and the
                // option.
                val option   = ref1 as String
                val item     = ref2 as UserEntry
                Log.d("SurveyAdapter", "CLICKED on option '$option' in survey '${item.title}' (Can change vote)")
                val pair      = ref3 as SurveyAdapter
                pair.onVote.invoke(item.id, option)
                return
            }
        }
    }
}
