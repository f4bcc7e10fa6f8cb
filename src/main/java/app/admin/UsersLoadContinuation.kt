/*
 * Publishes a finished user load to AdminActivity. It stores the list, calls refreshUsers, swaps
 * the loading view for the recycler view and toasts the count. invoke always builds a new instance
 * and runs invokeSuspend directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.admin

import android.view.View
import app.bingo.LoyaltyUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class UsersLoadContinuation(val activity: AdminActivity, val users: ArrayList<LoyaltyUser>, completion: Continuation<*>?) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return UsersLoadContinuation(activity, users, completion)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        UsersLoadContinuation(activity, users, p2 as Continuation<*>?).invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        // allUsers is replaced by the loaded list before refreshUsers is called.
        activity.allUsers = users
        activity.refreshUsers()
        activity.llUsersLoading.setVisibility(View.GONE)
        activity.usersRecyclerView.setVisibility(View.VISIBLE)
        // For example, a list of 42 users gives "Se cargaron 42 usuarios súper rápido."
        activity.showIconToast(R.color.status_success, "Se cargaron ${users.size} usuarios súper rápido.")
        return Unit
    }
}
