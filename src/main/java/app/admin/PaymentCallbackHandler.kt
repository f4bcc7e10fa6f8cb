/*
 * Runs one of three follow-up steps when an asynchronous task delivers its result, chosen by the
 * action code that each secondary constructor fixes. Each constructor stores its own arguments in
 * the generic subject, first, second and third slots, and invoke casts them back to the types that
 * action expects. The input is a QuerySnapshot for action 0 and a Uri for action 1, and action 2
 * ignores it. Actions 1 and 2 start further asynchronous work and hand its outcome to
 * SuccessDispatcher or AdminFailureListener.
 */
package app.admin

import android.net.Uri
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.google.firebase.Timestamp
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.StorageReference
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.game.BingoCardCanvasView
import java.io.Serializable
import kotlin.jvm.internal.Ref

// action 0 fills the skin spinner, 1 saves a manual payment report, 2 resolves an upload's download URL
class PaymentCallbackHandler private constructor(
    val action: Int,
    val activity: AdminActivity,
    val subject: Any,
    val first: Serializable,
    val second: Serializable,
    val third: Any
) : (Any?) -> Unit {

    /**
     * The storage reference becomes the subject, and the three strings are later passed unchanged
     * to AdminCallback.
     */
    constructor(storageRef: StorageReference, activity: AdminActivity, first: String, second: String, third: String) :
        this(2, activity, storageRef, first, second, third)

    /**
     * The two refs and the card view are handed on, uncast until invoke runs, to
     * SkinSpinnerListener.
     */
    constructor(
        activity: AdminActivity,
        spinner: Spinner,
        firstRef: Ref.ObjectRef<*>,
        secondRef: Ref.ObjectRef<*>,
        cardView: BingoCardCanvasView
    ) : this(0, activity, spinner, firstRef, secondRef, cardView)

    /**
     * The slots are shuffled here: userId becomes the subject, userName first, userPhone second
     * and referenceDigits third, and action 1 reads them back in that order.
     */
    constructor(userId: String, userName: String, userPhone: String, referenceDigits: String, activity: AdminActivity) :
        this(1, activity, userId, userName, userPhone, referenceDigits)

    override fun invoke(input: Any?) {
        when (action) {
            0 -> {
                // Any other input type throws ClassCastException here.
                val snapshot = input as QuerySnapshot
                val documents = snapshot.documents
                // The fixed entry comes first, so document k in the snapshot appears at spinner
                // position k + 1.
                val names = arrayListOf("Sin Skin (Cl\u00e1sica)")
                for (document in documents) {
                    // A document without a name still gets a placeholder entry, which keeps the
                    // spinner positions in step with the documents list.
                    names.add(document.getString("name") ?: "Desconocida")
                }
                val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, names)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner = subject as Spinner
                spinner.adapter = adapter
                spinner.onItemSelectedListener = SkinSpinnerListener(
                    first as Ref.ObjectRef<String>,
                    second as Ref.ObjectRef<String>,
                    third as BingoCardCanvasView,
                    documents
                )
            }
            1 -> {
                val uri = input as Uri
                val userName = first as String
                // The report is stored already approved and marked manual, with no cards and a
                // zero total.
                val report = hashMapOf<String, Any>(
                    "userId" to (subject as String),
                    "userName" to userName,
                    "userPhone" to (second as String),
                    "cardsPending" to emptyList<Any>(),
                    "cardsDetails" to emptyList<Any>(),
                    "totalAmount" to 0.0,
                    "referenceDigits" to (third as String),
                    "screenshotUrl" to uri.toString(),
                    "createdAt" to Timestamp.now(),
                    "status" to "approved",
                    "isManual" to true
                )
                // Firestore assigns the new document id, and nothing waits here because the result
                // arrives through the attached listeners.
                activity.firestore.collection("payment_reports")
                    .add(report)
                    .addOnSuccessListener(SuccessDispatcher(FirestoreCallback(activity, userName, 3), 24))
                    .addOnFailureListener(AdminFailureListener(activity, 6))
            }
            else -> {
                // Only a success listener is attached to the download URL lookup.
                val downloadUrl = (subject as StorageReference).downloadUrl
                downloadUrl.addOnSuccessListener(
                    SuccessDispatcher(
                        AdminCallback(activity, first as String, second as String, third as String, 1),
                        5
                    )
                )
            }
        }
    }
}
