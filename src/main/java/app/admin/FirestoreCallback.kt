/*
 * Turns Firestore results into admin screen feedback, with one callback class serving four cases
 * picked by an action code. Code 0, set by the two-argument constructor, builds a LoyaltyUser from
 * a user document and opens the note dialog. Code 1 checks a card combination against every
 * document in a query, and codes 2 and 3 confirm a saved template or a recorded payment. Each
 * branch dismisses the loading dialog before showing its result, and value carries the name,
 * combination key or label that each case needs.
 */
package app.admin

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import app.bingo.LoyaltyUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity

class FirestoreCallback private constructor(
    private val action: Int,
    private val activity: AdminActivity,
    private val value: String
) : (Any?) -> Unit {

    constructor(value: String, activity: AdminActivity) : this(0, activity, value)
    constructor(activity: AdminActivity, value: String, action: Int) : this(action, activity, value)

    override fun invoke(o1: Any?) {
        when (action) {
            0 -> {
                val doc = o1 as DocumentSnapshot
                LoadingDialog.dismiss()
                if (doc.exists()) {
                    // Missing fields fall back to defaults: the name to value, the rating to
                    // neutral and the rest to empty strings.
                    val userProfile = LoyaltyUser(
                        userId = doc.id,
                        name = doc.getString("userName") ?: value,
                        phone = doc.getString("userPhone") ?: "",
                        email = doc.getString("userEmail") ?: "",
                        authUID = doc.getString("currentAuthUID") ?: "",
                        adminNoteText = doc.getString("adminNoteText") ?: "",
                        adminNoteRating = doc.getString("adminNoteRating") ?: "neutral"
                    )
                    activity.showNoteDialog(userProfile)
                } else activity.showIconToast(R.color.status_error_red, "No se pudo cargar el perfil del usuario")
            }
            1 -> {
                val snapshot = o1 as QuerySnapshot
                // Documents other than the current one whose combination matches
                val foundIn = snapshot.documents
                    .filter { doc ->
                        if (doc.id == activity.selectedFilter) return@filter false
                        doc.data?.let { data ->
                            AdminActivity.joinKeys(data) == value
                        } ?: false
                    }
                    .map { doc -> doc.id }

                LoadingDialog.dismiss()
                // For example, with documents A, B and C, selectedFilter B, and both A and B
                // matching value, foundIn is [A], the dialog lists A and the results list shows
                // Encontrado: A.
                if (foundIn.isNotEmpty()) {
                    activity.showConfirmDialog(
                        title = "Combinación Repetida",
                        message = "Esta combinación YA EXISTE en:\n${foundIn.joinToString(", ")}",
                        iconRes = R.drawable.ic_error,
                        iconColor = R.color.status_error_red
                    )
                    activity.resultsAdapterManager.data = foundIn.map { "Encontrado: $it" }
                    activity.resultsAdapterManager.notifyDataSetChanged()
                } else {
                    activity.showConfirmDialog(
                        title = "Combinación Única",
                        message = "Esta carta es única en la base de datos.",
                        iconRes = R.drawable.ic_check_success,
                        iconColor = R.color.status_available
                    )
                    // An empty list clears any matches left from an earlier check.
                    activity.resultsAdapterManager.data = emptyList<String>()
                    activity.resultsAdapterManager.notifyDataSetChanged()
                }
            }
            2 -> {
                o1 as DocumentReference
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.status_available, "Plantilla '$value' guardada.")
            }
            else -> {
                o1 as DocumentReference
                LoadingDialog.dismiss()
                activity.showIconToast(R.color.status_available, "Pago registrado exitosamente en la cuenta de $value")
                activity.loadProcessedPayments(false)
            }
        }
    }
}
