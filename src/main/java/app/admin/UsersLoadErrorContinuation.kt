/*
 * Reports a failed user load. It hides the loading view, logs the error under the tag AdminLoad
 * and shows a long toast with the error's message. Unlike the success path, it never shows the
 * recycler view. invoke always builds a new instance and runs invokeSuspend directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.admin

import android.util.Log
import android.view.View
import android.widget.Toast
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class UsersLoadErrorContinuation(completion: Continuation<*>?, val activity: AdminActivity, val error: Exception) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return UsersLoadErrorContinuation(completion, activity, error)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        UsersLoadErrorContinuation(p2 as Continuation<*>?, activity, error).invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        activity.llUsersLoading.setVisibility(View.GONE)
        Log.e("AdminLoad", "Error cargando usuarios directo", error)
        // An exception with no message produces the text "Error de carga: null".
        Toast.makeText(activity, "Error de carga: ${error.message}", Toast.LENGTH_LONG).show()
        return Unit
    }
}
