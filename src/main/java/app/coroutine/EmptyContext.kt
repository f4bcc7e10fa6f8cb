/*
 * Acts as the neutral context: folding returns the initial value, lookups find nothing, removal
 * returns itself and adding returns the other context.
 */
package app.coroutine

import functions.SuspendFunction2
import java.io.Serializable

class EmptyContext : CoroutineContext, Serializable {

    override fun fold(initial: Any?, operation: SuspendFunction2): Any? {
        return initial
    }

    override fun get(key: ElementKey): ContextElement? {
        return null
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun minusKey(key: ElementKey): CoroutineContext {
        return this
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return context
    }

    override fun toString(): String {
        return "EmptyCoroutineContext"
    }

    companion object {
        /**
         * CombinedContext and ContextOperation test for emptiness by identity with this one
         * instance.
         */
        @JvmField
        val INSTANCE = EmptyContext()
    }
}
