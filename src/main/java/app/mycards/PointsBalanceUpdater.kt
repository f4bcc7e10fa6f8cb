/*
 * Passes the new balance and the activity's stored pointsBalance to PointsAnimator.animateCount
 * for the balance text, then shows the loyalty points container.
 */
package app.mycards

import android.view.View
import animation.PointsAnimator
import com.draridor.bingowin.ui.mycards.MyCardsActivity

fun updatePointsBalance(activity: MyCardsActivity, balance: Long) {
    activity.tvUserPointsBalance.let { c ->
        PointsAnimator.animateCount(c, balance, activity.pointsBalance)
        (activity.loyaltyPointsContainer as View).apply {
            visibility = View.VISIBLE
        }

    }
}
