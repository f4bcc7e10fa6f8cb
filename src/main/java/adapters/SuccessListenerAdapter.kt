package adapters

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Hands a task's result to a callback. The kind only tells the call sites apart; every kind
 * forwards the same way.
 */
class SuccessListenerAdapter(private val callback: (Any?) -> Unit, private val kind: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        callback(result)
    }
}
