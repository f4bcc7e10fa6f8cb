/*
 * Finds the signed-in user's newest payment report and opens the payment status dialog on the main
 * thread, telling it whether a usable report exists. Any exception, including a query error or a
 * null user or email, shows the connection error instead.
 */
package app.mycards

import com.google.firebase.firestore.Query
import com.draridor.bingowin.ui.mycards.MyCardsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class LatestPaymentLoader(private val activity: MyCardsActivity) {
    suspend fun load() {
        try {
            val email = activity.currentUser!!.email!!
            // A descending createdAt order with a limit of 1 returns only the newest report for
            // this email.
            val snap =
                activity.firestore.collection("payment_reports")
                    .whereEqualTo("userId", email)
                    .orderBy("createdAt", Query.Direction.DESCENDING)
                    .limit(1L)
                    .get()
                    .await()
            val doc = if (!snap.isEmpty) snap.documents[0] else null
            val status = doc?.getString("status")
            // An archived report counts as no report
            val hasReport = doc != null && status != null && !status.contains("archived")

            withContext(Dispatchers.Main) {
                PaymentReportDialog(this, activity, hasReport, doc, status).show()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ConnectionErrorCoroutine(activity, null).invoke(this, null)
            }
        }
    }
}
