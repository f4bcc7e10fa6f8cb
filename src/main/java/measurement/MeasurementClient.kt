/*
 * Turns the callback-based MeasurementManager calls into suspend functions. Each working call
 * suspends with suspendCancellableCoroutine, gives the manager a CallbackExecutor(0) and a
 * ResumingReceiver holding the continuation, and continues only once that receiver resumes it. All
 * methods are open, so a subclass can replace any of them.
 */
package measurement

import adapters.ResumingReceiver

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.view.InputEvent

import executor.CallbackExecutor

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementClient(@JvmField val measurementManager: MeasurementManager) {
    open suspend fun registerAppSource(@Suppress("UNUSED_PARAMETER") request: AppSourceRequest) {
        // Always fails with a NullPointerException.
        suspendCancellableCoroutine<Any> { throw NullPointerException() }
    }

    /**
     * Resolves to whatever value the receiver resumes the continuation with, which may be null.
     */
    open suspend fun getApiStatus(): Any? = suspendCancellableCoroutine<Any?> { cont ->
        measurementManager.getMeasurementApiStatus(
            CallbackExecutor(0),
            ResumingReceiver(cont)
        )
    }

    /**
     * The request is not passed on; DeleteRegistrationsBlock gets this client and null, and
     * coroutineScope returns only after the block and any coroutines it starts complete.
     */
    open suspend fun deleteRegistrations(@Suppress("UNUSED_PARAMETER") request: RegistrationDeletionRequest) {
        coroutineScope(DeleteRegistrationsBlock(this, null))
    }

    /**
     * The uri and the possibly null input event go to the manager unchanged.
     */
    open suspend fun registerSource(uri: Uri, event: InputEvent?) {
        suspendCancellableCoroutine<Any> { cont ->
            measurementManager.registerSource(
                uri,
                event,
                CallbackExecutor(0),
                ResumingReceiver(cont)
            )
        }
    }

    open suspend fun registerTrigger(uri: Uri) {
        suspendCancellableCoroutine<Any> { cont ->
            measurementManager.registerTrigger(
                uri,
                CallbackExecutor(0),
                ResumingReceiver(cont)
            )
        }
    }

    open suspend fun registerWebSource(@Suppress("UNUSED_PARAMETER") request: WebSourceRequest) {
        // Always fails with a NullPointerException.
        suspendCancellableCoroutine<Any> { throw NullPointerException() }
    }

    open suspend fun registerWebTrigger(@Suppress("UNUSED_PARAMETER") request: WebTriggerRequest) {
        // Always fails with a NullPointerException.
        suspendCancellableCoroutine<Any> { throw NullPointerException() }
    }
}
