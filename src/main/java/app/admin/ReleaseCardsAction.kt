/*
 * Starts releasing a player's reserved cards. It shows a loading dialog on the calling thread,
 * then runs ReleaseReservationsAction on the IO dispatcher with all the views and refs it
 * captured. The dialog appears before the background work begins.
 */
package app.admin

import android.view.View
import android.widget.TextView
import app.bingo.LoyaltyUser
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReleaseCardsAction(
    private val cards: List<AdminReservationItem>,
    private val activity: AdminActivity,
    private val player: LoyaltyUser,
    private val cardView: View,
    private val roundsRef: Ref.ObjectRef<*>,
    private val statusText: TextView,
    private val lockView: View,
    private val countRef: Ref.ObjectRef<*>,
    private val roundsText: TextView,
    private val totalText: TextView
) : () -> Unit {
    override fun invoke() {
        LoadingDialog.show(activity, "Liberando cartas...")
        // This is a fresh scope, so the launched work is not cancelled through any caller's scope.
        CoroutineScope(Dispatchers.IO).launch {
            ReleaseReservationsAction(activity, cards, player, cardView, roundsRef, statusText, lockView, countRef, roundsText, totalText).run()
        }
    }
}
