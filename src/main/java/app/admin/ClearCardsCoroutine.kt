/*
 * Runs after a user's cards were cleared: it closes the loading overlay, shows a success toast,
 * then reloads that user's cards through AdminActivity's static helper with the same views and
 * references, so the screen shows the change.
 */
package app.admin

import android.view.View
import android.widget.TextView
import app.bingo.LoyaltyUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class ClearCardsCoroutine(val activity: AdminActivity, val user: LoyaltyUser, val rootView: View, val ratingRef: Ref.ObjectRef<*>, val titleView: TextView, val progressView: View, val countRef: Ref.ObjectRef<*>, val statusView: TextView, val summaryView: TextView) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LoadingDialog.dismiss()
        activity.showIconToast(R.drawable.ic_toast_success, "Cartas eliminadas y liberadas.")
        val ratingRef = this.ratingRef
        val countRef = this.countRef
        AdminActivity.reloadUserCards(activity, user, rootView, ratingRef, titleView, progressView, countRef, statusView, summaryView)
    }
}
