/*
 * Suspending wrapper that passes its activity, payment report and user id unchanged to
 * AdminActivity.revertPayment.
 */
package app.admin

import com.draridor.bingowin.ui.admin.AdminActivity

class AdminStatusSyncer(private val activity: AdminActivity, private val request: PaymentReport, private val userId: String) {

    suspend fun run() {
        AdminActivity.revertPayment(activity, request, userId)
    }
}
