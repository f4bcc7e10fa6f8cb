/*
 * Suspending wrapper that calls activity.updateReport with the stored payment report.
 */
package app.admin

import com.draridor.bingowin.ui.admin.AdminActivity

class ReservationsRefresher(private val activity: AdminActivity, private val request: PaymentReport) {

    suspend fun run() {
        activity.updateReport(request)
    }
}
