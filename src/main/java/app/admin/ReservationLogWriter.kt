/*
 * Writes one Pagado entry to the reservation_logs collection recording the admin, the user, the
 * details and the current time, with an empty item number list and item type bingo. A failed write
 * is logged rather than thrown.
 */
package app.admin

import android.util.Log
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.tasks.await

class ReservationLogWriter(private val adminName: String, private val adminUid: String, private val userPhone: String, private val userName: String, private val details: String, private val activity: AdminActivity) {

    suspend fun run(): Int {
        // The Int result is the return value of the final Log call in whichever branch ran.
        return try {
            val logData = mapOf(
                "action" to "Pagado",
                "adminName" to adminName,
                "adminUid" to adminUid,
                "userPhone" to userPhone,
                "userName" to userName,
                "itemNumbers" to emptyList<Int>(),
                "itemType" to "bingo",
                "timestamp" to java.util.Date(),
                "details" to details
            )
            activity.firestore.collection("reservation_logs").add(logData).await()
            Log.i("AdminActivity", "Actividad registrada: Pagado por $adminName")
        } catch (e: Exception) {
            Log.e("AdminActivity", "Error al registrar actividad de reservación", e)
        }
    }
}
