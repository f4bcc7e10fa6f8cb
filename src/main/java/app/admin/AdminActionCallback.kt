/*
 * Forwards a two-argument admin action to the AdminActivity, casting the arguments by the mode
 * given at construction: mode 0 passes a LoyaltyUser and action string to showUserAction, and any
 * other mode passes a PaymentReport and action string to showReportAction.
 */
package app.admin

import app.bingo.LoyaltyUser
import com.draridor.bingowin.ui.admin.AdminActivity

class AdminActionCallback(
    val activity: AdminActivity,
    val mode: Int
) : Function2<Any, Any, Unit> {

    override fun invoke(first: Any, second: Any) {
        when (mode) {
            0 -> {
                val user = first as LoyaltyUser
                val action = second as String
                activity.showUserAction(user, action)
            }
            1 -> {
                val report = first as PaymentReport
                val actionType = second as String
                activity.showReportAction(report, actionType)
            }
            else -> {
                val report = first as PaymentReport
                val actionType = second as String
                activity.showReportAction(report, actionType)
            }
        }
    }
}
