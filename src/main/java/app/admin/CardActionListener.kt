/*
 * Handles clicks for two admin screens with one listener class: the card buttons on a user's
 * profile and the confirm button of the archive-day dialog. The private constructor stores an
 * action code and nine loosely typed slots, each public constructor fills those slots, and onClick
 * casts them back according to the action. Codes 0 to 3 act on the cards selected across two
 * RedemptionAdapters held in Ref.ObjectRef wrappers. Every other code reads the dialog's password
 * and checkboxes and starts archiving in the background; the archive constructor sets that code to
 * 4.
 */
package app.admin

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.bingo.LoyaltyUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The slot types are wide enough for both uses: CheckBox is a TextView, so it fits titleView and
 * countView, and both Dialog and any View implement KeyEvent.Callback, so dialog can hold either
 * the dialog to close or the phone view.
 */
class CardActionListener private constructor(
    private val action: Int,
    private val activity: AdminActivity,
    private val firstCards: Any,
    private val secondCards: Any,
    private val profile: Any,
    private val firstView: View,
    private val titleView: TextView,
    private val secondView: View,
    private val countView: TextView,
    private val dialog: KeyEvent.Callback
) : View.OnClickListener {

    // Archive-day dialog: text input, six option checkboxes and the dialog to close
    constructor(
        activity: AdminActivity,
        etPassword: EditText,
        cbVentas: CheckBox,
        cbCartonLibre: CheckBox,
        cbCartones: CheckBox,
        cbPAT_SEN: CheckBox,
        cbClientes: CheckBox,
        cbPixeles: CheckBox,
        dialog: Dialog
    ) : this(4, activity, etPassword, cbVentas, cbCartonLibre, cbCartones, cbClientes, cbPAT_SEN, cbPixeles, dialog)

    // Card actions on a user's profile (0 = delete, 1 = pending, 2 = paid, 3 = gifted)
    constructor(
        activity: AdminActivity,
        selectedCardsRef: Ref.ObjectRef<*>,
        pendingCardsRef: Ref.ObjectRef<*>,
        profile: LoyaltyUser,
        firstView: View,
        titleView: TextView,
        secondView: View,
        countView: TextView,
        phoneView: TextView,
        action: Int
    ) : this(action, activity, selectedCardsRef, pendingCardsRef, profile, firstView, titleView, secondView, countView, phoneView)

    override fun onClick(view: View) {
        when (action) {
            0 -> { // Eliminar Cartas
                activity.playSound(activity.mainButtonSoundPath)
                val cardRefs = firstCards as Ref.ObjectRef<*>
                val pendingRefs = secondCards as Ref.ObjectRef<*>
                // Selected items from the profile's cards and from the pending cards are joined
                // into one list; for example two checked in the first adapter and one in the
                // second give three, and the dialog title then reads ELIMINAR 3 CARTAS.
                val allSelectedRefs = (cardRefs.element as RedemptionAdapter).getSelectedItems() + (pendingRefs.element as RedemptionAdapter).getSelectedItems()

                // With nothing selected, only a toast appears and no dialog opens.
                if (allSelectedRefs.isEmpty()) {
                    Toast.makeText(activity, "Selecciona cartas para eliminar.", Toast.LENGTH_SHORT).show()
                } else {
                    val userProfile = profile as LoyaltyUser

                    // Deletion does not happen here. It is deferred to the confirm dialog, and
                    // ReleaseCardsAction carries everything needed to act and refresh the views afterwards.
                    activity.showConfirmDialog(
                        title = "ELIMINAR ${allSelectedRefs.size} CARTAS",
                        message = "Estas cartas se borrarán del perfil de ${userProfile.name} y quedarán LIBRES para la venta.\n\n¿Estás seguro?",
                        iconRes = R.drawable.ic_from_bank,
                        iconColor = R.color.status_error_red,
                        isCritical = true,
                        onConfirm = ReleaseCardsAction(
                            allSelectedRefs,
                            activity,
                            userProfile,
                            firstView,
                            cardRefs,
                            titleView,
                            secondView,
                            pendingRefs,
                            countView,
                            dialog as TextView
                        )
                    )
                }
            }
            1 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // Actions 1, 2 and 3 differ only in the status tag passed here (pending, paid or
                // gifted), and the shared helper receives the same views as the delete path.
                AdminActivity.applySelectedCards(firstCards as Ref.ObjectRef<*>, secondCards as Ref.ObjectRef<*>, activity, profile as LoyaltyUser, firstView, titleView, secondView, countView, dialog as TextView, "pending")
            }
            2 -> {
                activity.playSound(activity.mainButtonSoundPath)
                AdminActivity.applySelectedCards(firstCards as Ref.ObjectRef<*>, secondCards as Ref.ObjectRef<*>, activity, profile as LoyaltyUser, firstView, titleView, secondView, countView, dialog as TextView, "paid")
            }
            3 -> {
                activity.playSound(activity.mainButtonSoundPath)
                AdminActivity.applySelectedCards(firstCards as Ref.ObjectRef<*>, secondCards as Ref.ObjectRef<*>, activity, profile as LoyaltyUser, firstView, titleView, secondView, countView, dialog as TextView, "gifted")
            }
            else -> {
                activity.playSound(activity.mainButtonSoundPath)
                // The archive constructor places cbPAT_SEN in secondView and cbClientes in
                // titleView, so these casts read them back from those same slots; reordering
                // either side alone would swap the two flags.
                val etPassword = firstCards as EditText
                val cbVentas = secondCards as CheckBox
                val cbCartonLibre = profile as CheckBox
                val cbCartones = firstView as CheckBox
                val cbPAT_SEN = secondView as CheckBox
                val cbClientes = titleView as CheckBox
                val cbPixeles = countView as CheckBox
                val userDialog = dialog as Dialog

                // The text and the six flags are copied into plain values here, so the background
                // job below works from these copies rather than from the dialog's views.
                val password = etPassword.text.toString()
                // The six boxes in the dialog's order, as the constructor takes the flags.
                val options = ArchiveOptions(
                    cbVentas.isChecked,
                    cbCartonLibre.isChecked,
                    cbCartones.isChecked,
                    cbPAT_SEN.isChecked,
                    cbClientes.isChecked,
                    cbPixeles.isChecked
                )
                // The input dialog closes before the loading dialog appears, so only the loading
                // message stays on screen while archiving runs.
                userDialog.dismiss()

                LoadingDialog.show(activity, "Archivando día (esto puede tardar unos segundos)...")
                // archiveDay runs on the IO dispatcher, off the main thread, and this listener
                // does not close the loading dialog itself.
                CoroutineScope(Dispatchers.IO).launch { activity.archiveDay(password, options) }
            }
        }
    }
}
