/*
 * Provides a single two-argument function that is passed to CoroutineContext.fold. The id chosen
 * at construction picks which step runs. The context classes use id 0 to build the text of
 * toString and id 1 to merge contexts in plus. Other ids collect, count or add elements, or run a
 * callback under a cancellation signal.
 */
package app.coroutine

import android.os.CancellationSignal
import cancellation.CancellationUtils
import com.bumptech.glide.g_2
import conversion.ArgumentBuffer
import conversion.ConvertibleElement
import core.UnitValue
import functions.ItemClickListener
import functions.SuspendFunction2

class ContextOperation(@JvmField val id: Int) : SuspendFunction2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.id) {
            // Each ConvertibleElement's conversion of value.input goes into the next free slot of
            // results, with its source stored at the same index. Both arrays need a slot for every
            // convertible element, because count is used as the index without a check.
            9 -> {
                val value = p1 as ArgumentBuffer
                val elem = p2 as ContextElement
                if (elem is ConvertibleElement) {
                    val merged = elem.convert(value.input)
                    val count = value.count
                    value.results[count] = merged
                    value.count = count + 1
                    value.sources[count] = elem
                }
                return value
            }
            8 -> {
                // Keeps the first ConvertibleElement met in fold order, or null if there is none.
                val a = p1 as ConvertibleElement?
                val b = p2 as ContextElement
                return a ?: (b as? ConvertibleElement)
            }
            7 -> {
                val left = p1
                val right = p2 as ContextElement
                if (right is ConvertibleElement) {
                    // Starting from 0, the first convertible element is returned itself. The
                    // second finds a non-Int, so i is 1 and it returns 2; a third returns 3.
                    val i = when (left) {
                        is Int -> left
                        else -> 1
                    }
                    return if (i == 0) right else i + 1
                }
                return left
            }
            0 -> {
                val acc = p1 as String
                val elem = p2 as ContextElement
                // With an empty accumulator there is no separator: "" then A gives "A", then B
                // gives "A, B".
                return if (acc.length == 0) elem.toString() else "$acc, $elem"
            }
            1 -> {
                val context = p1 as CoroutineContext
                val element = p2 as ContextElement
                // Any older element with the same key is removed first, so the added element
                // replaces it.
                val minusKey = context.minusKey(element.key)
                return when {
                    minusKey === EmptyContext.INSTANCE -> element
                    else -> {
                        // keep the interceptor as the outermost element
                        val interceptor = minusKey.get(InterceptorKey.INSTANCE) as ContinuationInterceptor?
                        when {
                            interceptor == null -> CombinedContext(element, minusKey)
                            else -> {
                                val left = minusKey.minusKey(InterceptorKey.INSTANCE)
                                when {
                                    left === EmptyContext.INSTANCE -> CombinedContext(interceptor, element)
                                    else -> CombinedContext(interceptor, CombinedContext(element, left))
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                // The element is ignored and the accumulator passes through unchanged.
                val matches = p1 as Boolean
                return matches
            }
            3 -> {
                // Rebuilds a context by adding each element in fold order.
                return (p1 as CoroutineContext).plus(p2 as ContextElement)
            }
            4 -> {
                return (p1 as CoroutineContext).plus(p2 as ContextElement)
            }
            5 -> {
                val count = p1 as Int
                // Counts the elements without looking at them.
                return count + 1
            }
            6 -> {
                val cancellationSignal = p1 as CancellationSignal?
                val callback = p2 as ItemClickListener
                g_2.f(cancellationSignal, callback)
                // Both arguments go to g_2.f, and the step returns Unit.
                return UnitValue.INSTANCE
            }
            else -> {
                val cancellationSignal = p1 as CancellationSignal?
                val callback = p2 as ItemClickListener
                // The callback runs only when CancellationUtils does not report the signal as
                // cancelled.
                if (!CancellationUtils.isCancelled(cancellationSignal)) {
                    callback.invoke()
                }
                return UnitValue.INSTANCE
            }
        }
    }
}
