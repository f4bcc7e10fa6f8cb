package callbacks

import com.google.android.gms.tasks.OnSuccessListener

/** Hands a task's result to the callback (kind 9: the roulette winners query). */
class GuideSuccessListener(private val callback: (Any?) -> Unit, private val kind: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        callback(result)
    }
}
