/*
 * Handles taps on the admin card buttons, with a mode fixed at construction choosing one of four
 * actions, each of which first plays the main button sound. Mode 0 loads a card's configuration
 * for the typed id, mode 1 compares the current card's signature against the collection, and mode
 * 2 reads the collection to look for duplicates. Any other mode saves the card after a
 * confirmation dialog. Modes 1 and 2 show a loading dialog, read the whole collection once, and
 * pass the result to success and failure listeners that run later.
 */
package app.admin

import android.view.View
import android.widget.Toast
import app.dispatch2.SuccessCallback
import app.util.HashUtil
import com.draridor.bingowin.R
import com.google.firebase.firestore.CollectionReference
import kotlin.jvm.internal.Ref
import com.draridor.bingowin.ui.admin.AdminActivity

class AdminButtonClickListener(
    host: AdminActivity,
    payload: CollectionReference,
    mode: Int,
) : View.OnClickListener {

    private val activity = host
    private val collection = payload
    private val mode = mode

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                activity.playSound(activity.mainButtonSoundPath)
                val email: String = HashUtil.textOf(activity.etCardId)
                // Empty input returns silently, with no toast and no sound beyond the click.
                if (email.length <= 0) return
                activity.loadCartonConfig(email, collection)
            }

            1 -> {
                activity.playSound(activity.mainButtonSoundPath)
                // A missing cell stops the comparison before any loading dialog or network read
                // starts.
                if (!activity.hasAllBingoCells()) {
                    Toast.makeText(activity, "La carta está incompleta.", Toast.LENGTH_SHORT).show()
                    return
                }

                // The signature is built from the layout's keys and is fixed at tap time, so cells
                // edited after the tap are not compared.
                val currentSignature = AdminActivity.joinKeys(activity.cardLayout)
                LoadingDialog.show(activity, "Comparando firmas...")
                collection.get()
                    .addOnSuccessListener(
                        SuccessDispatcher(
                            FirestoreCallback(activity, currentSignature, 1),
                            0,
                        ),
                    )
                    .addOnFailureListener(AdminFailureListener(activity, 19))
            }

            2 -> {
                activity.playSound(activity.mainButtonSoundPath)
                LoadingDialog.show(activity, "Analizando duplicados...")
                // Unlike mode 1 and the save branch, this read does not require a complete card.
                collection.get()
                    .addOnSuccessListener(
                        SuccessCallback(AdminCallback2(activity, 15), 24),
                    )
                    .addOnFailureListener(AdminFailureListener(activity, 23))
            }

            else -> {
                // This branch serves every mode other than 0, 1 and 2.
                activity.playSound(activity.mainButtonSoundPath)
                if (!activity.hasAllBingoCells()) {
                    Toast.makeText(activity, "La carta debe tener los 24 números.", Toast.LENGTH_SHORT).show()
                    return
                }

                // Without a loaded card, a new id is built from the typed text.
                var path = activity.selectedFilter
                if (path == null) {
                    val manager: String = HashUtil.textOf(activity.etCardId)
                    if (manager.length != 0) {
                        val cartID: String = manager
                        // For example, typed text "12" gives the path "carton_12"; a loaded card's
                        // filter is used unchanged.
                        path = "carton_$cartID"
                    } else {
                        Toast.makeText(
                            activity,
                            "Escribe un ID para guardar la nueva carta",
                            Toast.LENGTH_SHORT,
                        ).show()
                        return
                    }
                }

                // This gives N3 the value 0 only when the key is absent, and keeps an existing
                // value.
                if (!activity.cardLayout.containsKey("N3")) {
                    activity.cardLayout.put("N3", 0)
                }

                // The holder is captured by the confirm lambda, so nothing is written until the
                // user confirms.
                val cartID = Ref.ObjectRef<String>()
                cartID.element = path
                activity.showConfirmDialog(
                    title = "Guardar Carta",
                    message = "¿Sobreescribir/Crear la carta $path?",
                    iconRes = R.drawable.ic_save_carton,
                    iconColor = R.color.status_warning,
                    isCritical = true,
                    onConfirm = { DispatchAction(activity, collection, cartID, 0)() },
                )
            }
        }
    }
}
