package future.bridge

import androidx.concurrent.futures.j
import app.dispatch3.PendingResult
import java.util.concurrent.CancellationException

class CompletionCallback(
    @JvmField val completer: j,
    @JvmField val future: PendingResult,
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        // Any non-null input that is not a Throwable fails this cast; null means the future
        // succeeded.
        val error = o as Throwable?
        if (error != null) {
            if (error is CancellationException) {
                completer.d = true
                val doCompleteExceptionally =
                    completer.b != null &&
                            completer.b!!.b.cancel(true)
                if (doCompleteExceptionally) {
                    completer.b = null
                    completer.a = null
                    completer.c = null
                }
            } else {
                completer.b(error)
            }
        } else {
            // Only the null-input path reads the value from the future.
            completer.a(future.completedValue())
        }
        return Unit
    }
}
