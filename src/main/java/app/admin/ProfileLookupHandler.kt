/*
 * Turns a Firestore lookup result into a LoyaltyUser and then fetches that user's loyalty_points
 * document. The input may be a single document or a query result, in which case its first document
 * is used. On success the profile goes to a ResultHandler through SuccessDispatcher, and failures
 * go to FailureListener. If no document exists, the loading dialog is closed and a toast reports
 * the missing profile.
 */
package app.admin

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import app.bingo.LoyaltyUser
import app.callbacks.ResultHandler

class ProfileLookupHandler(
    private val fallbackPhone: String,
    private val useCurrentUser: Boolean,
    private val currentUid: String,
    private val activity: AdminActivity
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        // Any value that is not a DocumentSnapshot is cast to QuerySnapshot, so null or another
        // type throws here. An empty query gives a null document.
        val userDoc: DocumentSnapshot? = if (data is DocumentSnapshot) data 
                                         else (data as QuerySnapshot).documents.firstOrNull()
                                         
        if (userDoc != null && userDoc.exists()) {
            val docId = userDoc.id
            val fetchedPhone = userDoc.getString("userPhone") ?: fallbackPhone
            val finalPhone = fetchedPhone
            
            val fetchedEmail = userDoc.getString("userEmail") ?: ""
            val finalEmail = fetchedEmail

            // The order is currentUid when useCurrentUser is set, otherwise the email, otherwise
            // an empty string.
            val authUid = if (useCurrentUser) currentUid else if (finalEmail.isNotEmpty()) finalEmail else ""
            val ts: Timestamp? = userDoc.getTimestamp("createdAt")
            val name = userDoc.getString("userName") ?: "Usuario"
            // currentAuthUID wins over authUID. With neither field present, the value is an empty
            // string.
            val finalAuthUid = userDoc.getString("currentAuthUID")
                ?: (userDoc.getString("authUID") ?: "")

            val profile = LoyaltyUser(docId, name, finalPhone, authUid, finalAuthUid, createdAt = ts?.toDate())

            // The loyalty document is keyed by currentUid or by the resolved phone, which may be
            // fallbackPhone.
            val loyaltyRef = activity.firestore.collection("loyalty_points").document(if (useCurrentUser) currentUid else finalPhone)
            
            loyaltyRef.get()
                .addOnSuccessListener(SuccessDispatcher(ResultHandler(5, profile, activity), 28))
                .addOnFailureListener(admin.FailureListener(1, activity, profile))
                
        } else {
            // No further request is started on this branch, so the loading dialog is closed here.
            LoadingDialog.dismiss()
            activity.showIconToast(R.color.secondText, "Perfil no encontrado en base de datos.")
        }
    }
}
