/*
 * Bridges a coroutine Deferred's completion to a CallbackToFutureAdapter completer, mapping the
 * completion cause to a value, a cancellation or an exception.
 */
package future.bridge

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred
import java.util.concurrent.CancellationException

class CompletionCallback(
    @JvmField val completer: CallbackToFutureAdapter.Completer<Any?>,
    @JvmField val future: Deferred<Any?>,
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        // A null cause means success, so getCompleted reads the finished value without suspending.
        val error = o as Throwable?
        if (error != null) {
            if (error is CancellationException) {
                completer.setCancelled()
            } else {
                completer.setException(error)
            }
        } else {
            completer.set(future.getCompleted())
        }
        return Unit
    }
}
