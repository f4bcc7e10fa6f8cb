/*
 * Runs the final step after a card update: it closes the loading dialog, shows a success toast and
 * reloads the user's card lists into the views it was given. It extends the coroutine library's
 * internal SuspendLambda with arity 2, so it can act as a coroutine block that takes a
 * CoroutineScope, and the suppressions let it reach that class. create copies the captured fields
 * into a new instance, and invoke creates one and runs it at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.admin

import android.view.View
import android.widget.TextView
import app.bingo.LoyaltyUser
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class CardsUpdateContinuation(
    private val activity: AdminActivity,
    private val profile: LoyaltyUser,
    private val subtitle: View,
    private val selectedCardsRef: Ref.ObjectRef<*>,
    private val tvTitle: TextView,
    private val tvMain: View,
    private val pendingCardsRef: Ref.ObjectRef<*>,
    private val tvNota: TextView,
    private val note: TextView,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        CardsUpdateContinuation(activity, profile, subtitle, selectedCardsRef, tvTitle, tvMain, pendingCardsRef, tvNota, note, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val continuation = create(p1, p2) as CardsUpdateContinuation
        continuation.invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown here, before any UI is touched, so the toast and the reload
        // run only on success.
        result.getOrThrow()
        LoadingDialog.dismiss()
        activity.showIconToast(R.color.status_available, "Cartas actualizadas correctamente")
        AdminActivity.reloadUserCards(activity, profile, subtitle, selectedCardsRef, tvTitle, tvMain, pendingCardsRef, tvNota, note)
        return Unit
    }
}
