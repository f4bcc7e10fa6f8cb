package app.admin

import android.widget.RadioGroup
import app.callbacks.ActivityValueCallback
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import kotlin.jvm.internal.Ref
// For the branches left out or waiting below:
/*
import android.net.ConnectivityManager
import app.constraints.ConstraintListener
import app.constraints.TrackedConstraint
import app.executors.ExecutorOwner
import androidx.work.compat.TaskRunnable
import app.logging.LogWriter
import app.network.ConstraintTags
import app.network.NetworkCallbackRegistry
import app.requests.PendingCallback
import app.requests.PendingRequest
import app.callbacks.ResultHandler
import app.runnables.CallbackRunnable
import app.runtime.WorkRuntime
import app.runtime.WorkScheduling
import app.dispatch2.DispatchRunnable
import app.tasks.TaskCompleteListener
import app.tasks.TaskSuccessListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import java.util.UUID
import java.util.concurrent.Executor
*/

/**
 * Runs one of several deferred actions, selected by [kind], on [target] with [argument].
 */
class AdminTask(
    val kind: Int,
    val target: Any,
    val argument: Any
) : () -> Unit {

    /**
     * Shortcut for kind 3, which resets the period radio group.
     */
    constructor(radioGroup: RadioGroup, activity: AdminActivity) : this(3, activity, radioGroup)

    override fun invoke() {
        when (kind) {
            0 -> {
                val activity = target as AdminActivity
                LoadingDialog.show(activity, "Eliminando...")
                val report = argument as PaymentReport
                // Only http URLs are passed to Storage. Any other value skips the file delete and
                // removes the report directly.
                if (report.screenshotUrl.startsWith("http")) {
                    // The report goes whether or not its file could be deleted.
                    activity.storage.getReferenceFromUrl(report.screenshotUrl).delete().addOnCompleteListener { activity.deletePaymentReport(report) }
                } else {
                    activity.deletePaymentReport(report)
                }
            }
            1 -> {
                val activity = target as AdminActivity
                val templateId = (argument as NotificationTemplate).id
                activity.templatesCollectionRef.document(templateId).delete()
                    .addOnSuccessListener(SuccessDispatcher(AdminResultHandler(activity, 3), 21))
            }
            2 -> {
                val activity = target as AdminActivity
                LoadingDialog.show(activity, "Eliminando Novedad...")
                val update = argument as AppUpdateNote
                val updateId = update.id
                // A URL Storage cannot parse throws here. The catch then deletes the release
                // without its image.
                if (update.imageUrl.isNotEmpty() && update.imageUrl.startsWith("http")) {
                    try {
                        activity.storage.getReferenceFromUrl(update.imageUrl).delete().addOnCompleteListener { activity.deleteRelease(updateId) }
                    } catch (e: Exception) {
                        activity.deleteRelease(updateId)
                    }
                } else {
                    activity.deleteRelease(updateId)
                }
            }
            3 -> {
                val activity = target as AdminActivity
                val radioGroup = argument as RadioGroup
                // The listener is cleared first so the programmatic check below does not fire it.
                radioGroup.setOnCheckedChangeListener(null)
                // Any period other than "tarde" selects the noche button.
                radioGroup.check(if (activity.period == "tarde") R.id.rbPeriodoTarde else R.id.rbPeriodoNoche)
                activity.setupGameSelector()
            }
            4 -> {
                val activity = target as AdminActivity
                val rondaNum = argument as Int
                LoadingDialog.show(activity, "Obteniendo rondas y bloqueando...")
                activity.firestore.collection("modalidad_live").get()
                    .addOnSuccessListener(ActivityValueCallback(activity, rondaNum, 3))
                    .addOnFailureListener(AdminFailureListener(activity, 14))
            }
            5 -> {
                // The element may be null and is passed on as is.
                val value = (argument as Ref.ObjectRef<*>).element
                (target as (Any?) -> Any?).invoke(value)
            }
            // Left out: 6 to 9 and the default mirror WorkManager internals (constraint trackers, network callbacks, work database), which the app builds none of.
            /*
            6 -> {
                val callback = CallbackRunnable(argument as PendingCallback, 7)
                (target as Executor).execute(callback)
            }
            7 -> {
                val listener = target as ExecutorOwner
                listener.executor().execute(DispatchRunnable(19, listener, argument as PendingRequest))
            }
            8 -> {
                val controller = target as ResultHandler
                val cm = argument as ConnectivityManager
                // The lock keeps removal and registration from interleaving. The shared callback
                // is unregistered only when the last controller leaves, and the cached values are
                // cleared so the next registration starts fresh.
                synchronized(NetworkCallbackRegistry.lock) {
                    val controllers = NetworkCallbackRegistry.registrations
                    controllers.remove(controller)
                    if (controllers.isEmpty()) {
                        LogWriter.instance().log(ConstraintTags.TAG, "NetworkRequestConstraintController unregister shared callback")
                        cm.unregisterNetworkCallback(NetworkCallbackRegistry.networkCallback)
                        NetworkCallbackRegistry.cachedState = null
                        NetworkCallbackRegistry.cachedValue = null
                        NetworkCallbackRegistry.isRegistered = false
                    }
                }
            }
            9 -> {
                val constraintTracker = target as TrackedConstraint
                val listener = argument as ConstraintListener
                val tracker = constraintTracker.tracker
                synchronized(tracker.lock) {
                    // Tracking stops only when this call removed the listener and left the list
                    // empty. Removing an absent listener never stops it.
                    if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking()
                    }
                }
            }
            else -> {
                val operation = target as WorkRuntime
                val workDatabase = operation.database
                val barrier = TaskRunnable(0, operation, argument as UUID)
                // The barrier runs inside a transaction. If it throws, nothing is committed and
                // the exception propagates, so scheduling below does not run.
                workDatabase.beginTransaction()
                try {
                    barrier.run()
                    workDatabase.setTransactionSuccessful()
                } finally {
                    workDatabase.endTransaction()
                }
                // Scheduling happens after endTransaction, once the transaction has ended.
                WorkScheduling.schedule(operation.config, operation.database, operation.handlers)
            }
            */
        }
    }
}
