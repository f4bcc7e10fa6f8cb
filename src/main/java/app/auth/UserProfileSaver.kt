/*
 * Registers a signed-in Firebase user's profile in Firestore, refusing a phone number already
 * linked to an auth account. It first queries user_profiles by phone. It then writes the profile
 * and a zero-balance loyalty_points document in one batch, both keyed by email. Only after that
 * commit does it store the phone locally and show the success dialog, and every UI call is
 * switched to the main dispatcher.
 */
package app.auth

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseUser
import com.draridor.bingowin.ui.auth.AuthActivity
import android.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

internal class UserProfileSaver(
    private val activity: AuthActivity,
    private val phone: String,
    private val user: FirebaseUser,
    private val userName: String,
    private val referrerUid: String,
    private val dialog: AlertDialog,
) {
    suspend fun run() {
        val firestore = activity.firestore

        try {
            val profileDocs = firestore.collection("user_profiles")
                .whereEqualTo("userPhone", phone)
                .get()
                .await()

            // The phone is taken if any profile with it is already linked to an auth account
            val isTaken = profileDocs.documents.any { doc ->
                !doc.getString("currentAuthUID").isNullOrEmpty()
            }

            if (isTaken) {
                withContext(Dispatchers.Main) {
                    activity.showNotVerifiedDialog()
                }
                return
            }

            // The !! throws NullPointerException for an account without an email; the catch below
            // turns it into showError like any Firestore failure.
            val emailId = user.email!!
            val userData = hashMapOf<String, Any>(
                "userName" to userName,
                "userEmail" to emailId,
                "userPhone" to phone,
                "currentAuthUID" to user.uid,
                "createdAt" to Timestamp.now(),
            )
            // An empty referrerUid leaves referredByUID out of the document entirely rather than
            // storing an empty string.
            if (referrerUid.isNotEmpty()) userData["referredByUID"] = referrerUid

            val loyaltyData = hashMapOf<String, Any>("balance" to 0L)

            // The batch makes both writes succeed or fail together; set replaces any existing
            // document with the same email ID.
            val batch = firestore.batch().apply {
                set(firestore.collection("user_profiles").document(emailId), userData)
                set(firestore.collection("loyalty_points").document(emailId), loyaltyData)
            }
            batch.commit().await()
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { activity.showError(e) }
            return
        }

        // This separate try runs only after the commit succeeded, so an error here is shown while
        // the Firestore documents stay written.
        try {
            activity.apply {
                savePhoneNumber(phone)
                withContext(Dispatchers.Main) { showLoginSuccessDialog(dialog) }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { activity.showError(e) }
        }
    }
}
