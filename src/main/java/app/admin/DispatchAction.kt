package app.admin

import app.callbacks.ResultHandler
import com.google.firebase.firestore.CollectionReference
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref
// For the branches left out below:
/*
import android.net.ConnectivityManager
import app.constraints.NetworkConstraint
import app.dispatch.DispatchPayload
import app.dispatch.DispatchSource
import app.executors.ExtraRunnable
import app.extras.DispatchExtra
import app.logging.AppLogger
import app.runners.KindRunnable
import java.util.concurrent.Executor
*/

/**
 * One action type whose meaning depends on kind. Target, source and extra are cast to a different
 * type in each branch, so a mismatched argument throws ClassCastException.
 */
class DispatchAction(val target: Any?, val source: Any?, val extra: Any?, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val activityObj = target as AdminActivity
                LoadingDialog.show(activityObj, "Guardando...")

                val idRef = extra as Ref.ObjectRef<*>
                // A null id in the ref throws NullPointerException here, before the dialog-backed
                // write starts.
                val id = idRef.element!! as String
                val task = (source as CollectionReference).document(id).set(activityObj.cardLayout)

                // The ref itself is passed to the success callback, not the id string read from
                // it.
                task.addOnSuccessListener(SuccessDispatcher(ResultHandler(2, activityObj, idRef), 15))
                        .addOnFailureListener(AdminFailureListener(activityObj, 29))
                
                return Unit
            }
            // Left out: 1 to 3 and the default mirror WorkManager's executor and network-constraint internals; the app builds
            // only kind 0.
            /*
            1 -> {
                val executor = target as Executor
                // Kinds 1 to 3 only hand work to the executor and return without waiting for it.
                executor.execute(KindRunnable(15, source as DispatchSource, extra))
                
                return Unit
            }
            2 -> {
                val executor = target as Executor
                executor.execute(KindRunnable(16, source as DispatchSource, extra as DispatchPayload))
                
                return Unit
            }
            3 -> {
                val executor = target as Executor
                executor.execute(ExtraRunnable(source as DispatchSource, extra as DispatchExtra, 0))
                
                return Unit
            }
            else -> {
                // Unregistering only when the flag is true matters: ConnectivityManager throws
                // IllegalArgumentException for a callback that is not registered.
                if ((target as Ref.BooleanRef).element) {
                    AppLogger.get().log(NetworkConstraint.TAG, "NetworkRequestConstraintController unregister callback")
                    (source as ConnectivityManager).unregisterNetworkCallback(extra as ConnectivityManager.NetworkCallback)
                }
                return Unit
            }
            */
            else -> return Unit
        }
    }
}
