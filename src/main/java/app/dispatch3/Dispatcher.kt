/*
 * Base class for dispatchers that run coroutine blocks, stored in a context under the interceptor
 * Key. Subclasses supply dispatch; limitParallelism validates the count and wraps this dispatcher
 * in a LimitedDispatcher. get and minusKey are final, so lookups and removals by Key or by the
 * polymorphic dispatcherKey resolve to this element consistently.
 */
package app.dispatch3

import app.coroutine.ContextElement
import app.coroutine.CoroutineContext
import app.coroutine.ElementKey
import app.coroutine.Element
import app.coroutine.EmptyContext
import app.coroutine.Interceptor
import app.coroutine.Key
import app.internal.LimitedDispatcher
import app.internal.ParallelismChecks

public abstract class Dispatcher : ContextElement(Key), Interceptor {

    public companion object {
        // Polymorphic key: looks up any Dispatcher stored under the interceptor key
        @JvmField
        public val dispatcherKey: DispatcherKey = DispatcherKey(Key) { it as? Dispatcher }
    }

    public open fun limitParallelism(parallelism: Int): Dispatcher {
        ParallelismChecks.checkParallelism(parallelism)
        return LimitedDispatcher(this, parallelism)
    }

    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    public open fun dispatchYield(context: CoroutineContext, block: Runnable) {
        dispatch(context, block)
    }

    /**
     * By default only Unconfined reports that no dispatch is needed; subclasses may override.
     */
    public open fun isDispatchNeeded(context: CoroutineContext): Boolean = this !is Unconfined

    /**
     * Returns this only for Key itself, or for a DispatcherKey equal to this key or based on it
     * whose safeCast accepts this; otherwise null.
     */
    final override fun get(key: ElementKey): Element? {
        if (key is DispatcherKey) {
            val ownKey = this.key
            // The key matches when it is this element's key or a sub-key of it
            if (ownKey === key || key.baseKey === ownKey) {
                val element = key.safeCast(this)
                if (element != null) {
                    return element
                }
            }
        } else if (Key === key) {
            return this
        }
        return null
    }

    final override fun minusKey(key: ElementKey): CoroutineContext {
        if (key is DispatcherKey) {
            val ownKey = this.key
            if (ownKey !== key && key.baseKey !== ownKey) {
                return this
            }
            // A matching key whose cast rejects this element leaves the context unchanged.
            if (key.safeCast(this) == null) {
                return this
            }
        } else if (Key !== key) {
            return this
        }
        return EmptyContext
    }

    override fun toString(): String =
        javaClass.simpleName + "@" + Identity.hexAddress(this)
}
