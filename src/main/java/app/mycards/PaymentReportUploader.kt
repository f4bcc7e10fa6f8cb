/*
 * Submits a payment report in three steps. It uploads the screenshot to Storage, writes a pending
 * Firestore document describing the payment and its cards, then passes the new document id to
 * savePaymentReport on the main thread. Any exception from these steps goes to
 * PaymentSendFailureCoroutine together with the submit button, also on the main thread.
 */
package app.mycards

import android.net.Uri
import android.widget.Button
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

suspend fun uploadPaymentReport(activity: MyCardsActivity, userId: String, imageUri: Uri, referenceDigits: String, totalAmount: Double, submitButton: Button) {
    try {
        // document() with no path builds a reference with a generated id before anything is
        // written, so the id can be saved inside the document's own docId field.
        val newDocRef = activity.firestore.collection("payment_reports").document()
        val docId = newDocRef.id

        // Millisecond-timestamped names keep one user's repeated uploads from replacing each
        // other.
        val imageRef = activity.storage.reference.child("payment_reports/$userId/${System.currentTimeMillis()}.jpg")
        imageRef.putFile(imageUri).await()
        val downloadUrl = imageRef.downloadUrl.await().toString()

        // The card numbers are stored twice: once as a flat list and once paired with each card's
        // gameId.
        val cardsPendingList = activity.pendingCards.map { it.number }
        val cardsDetailsList = activity.pendingCards.map {
            mapOf("number" to it.number, "gameId" to it.gameId)
        }

        val dataMap = mapOf(
            "docId" to docId,
            "status" to "pending",
            "userId" to userId,
            "userName" to (activity.tvUserName.text.toString() ?: "N/A"),
            "userPhone" to (activity.tvUserPhone.text.toString() ?: "N/A"),
            "createdAt" to com.google.firebase.firestore.FieldValue.serverTimestamp(),
            "screenshotUrl" to downloadUrl,
            "referenceDigits" to referenceDigits,
            "totalAmount" to totalAmount,
            "cardsPending" to cardsPendingList,
            "cardsDetails" to cardsDetailsList,
            "rejectionReason" to null
        )

        newDocRef.set(dataMap).await()

        // savePaymentReport runs only after the document write has completed successfully.
        withContext(Dispatchers.Main) {
            savePaymentReport(activity, docId)
        }

    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            PaymentSendFailureCoroutine(activity, submitButton, e, null).invoke(this, null)
        }
    }
}
