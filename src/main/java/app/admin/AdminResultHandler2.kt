/*
 * Reacts to one asynchronous result for the admin screen. The constructor's kind fixes, once per
 * instance, how the single invoke argument and the two untyped refs are cast and used. Each branch
 * reports to the user through the activity's toast or dialog methods and updates only the activity
 * or adapter state that belongs to it. Every cast is unchecked, so a kind paired with wrongly
 * typed values throws ClassCastException instead of being ignored. Kind 0 is the only branch that
 * leaves any loading dialog open.
 */
package app.admin

import androidx.recyclerview.widget.RecyclerView
import app.bingo.LoyaltyUser
import app.store.data.StoreSkinItem
import com.draridor.bingowin.R
import com.google.firebase.firestore.DocumentSnapshot
import com.draridor.bingowin.ui.admin.AdminActivity

/**
 * Result handler for AdminActivity, chosen by [kind]:
 *
 * - 0 -> Request to remove a skin from a user's wardrobe (checks, then showConfirmDialog)
 * - 1 -> Loaded card document (stores it and re-renders the card)
 * - 2 -> Payment reference updated (updates the archive list)
 * - other -> Skin removed from the wardrobe (removes it from the adapter)
 */
class AdminResultHandler2(
    private val activity: AdminActivity,
    private val ref: Any?,
    private val ref2: Any?,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val skin = p1 as StoreSkinItem
                when {
                    // The guards are checked in order, so a default skin that is also equipped
                    // gets the default-skin message.
                    skin.id == "default" -> {
                        activity.showIconToast(R.color.status_error, "No puedes eliminar la skin Clásica por defecto.")
                    }

                    skin.isEquipped -> {
                        activity.showIconToast(R.color.status_error, "No puedes eliminar una skin que está equipada actualmente.")
                    }

                    else -> {
                        // ref and ref2 are cast only here, so the two rejected cases never need
                        // them to be a LoyaltyUser or RecyclerView.
                        val item = ref as LoyaltyUser
                        activity.showConfirmDialog(
                            "Eliminar Estilo",
                            "¿Quitar el estilo '${skin.name}' del armario de ${item.name}?",
                            R.drawable.ic_trash, R.color.status_error, true,
                            AdminDeferredAction(activity, item, skin, ref2 as RecyclerView, 0),
                        )
                    }
                }
            }

            1 -> {
                val result = p1 as DocumentSnapshot
                LoadingDialog.dismiss()
                if (result.exists() && result.data != null) {
                    // The snapshot data is copied into a new mutable map, so edits made by the
                    // activity never touch the snapshot's own map.
                    activity.cardLayout = result.data!!.toMutableMap()
                    // selectedFilter changes only when the document exists; ref2 is used only to
                    // name the missing card.
                    activity.selectedFilter = ref as String
                    activity.renderBingoCard()
                    activity.showIconToast(R.color.status_success, "Carta cargada exitosamente")
                } else {
                    activity.showIconToast(R.color.status_error, "No existe el cartón ${ref2 as String}")
                }
            }

            2 -> {
                LoadingDialog.dismiss()
                val newPath = ref as String
                activity.showIconToast(R.color.status_warning, "Referencia actualizada a: $newPath")
                val payment = ref2 as PaymentReport
                val idx = activity.archiveItems.indexOfFirst { it.docId == payment.docId }
                // If the payment is no longer in archiveItems, the toast is still shown but the
                // list and display stay as they were.
                if (idx == -1) return
                val updated = activity.archiveItems[idx].copy(referenceDigits = newPath)
                // Builds a replacement list instead of editing in place, so the activity receives
                // a new instance. For example, with idx 3 only element 3 changes, to a copy with
                // new referenceDigits and every other field kept.
                val newList = ArrayList(activity.archiveItems)
                newList[idx] = updated
                activity.archiveItems = newList
                activity.refreshProcessed()
            }

            else -> {
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.status_success, "Estilo eliminado del armario.")
                val adapter = ref as SkinAdapter
                val skinId = ref2 as String
                val list = adapter.items
                // Only the first item with a matching id is removed; an id not in the list leaves
                // the adapter untouched.
                val removeIdx = list.indexOfFirst { it.id == skinId }
                if (removeIdx != -1) {
                    list.removeAt(removeIdx)
                    // This runs after removeAt, so the adapter's item count already matches the
                    // one-row removal it announces.
                    adapter.notifyItemRangeRemoved(removeIdx, 1)
                }
            }
        }
    }
}
