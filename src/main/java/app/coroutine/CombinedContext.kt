/*
 * Stores a context as a linked chain of nodes: each node holds one element, and its left side
 * holds either another node or a single element. Lookups and removals start at the newest
 * (outermost) node and walk left. Folds run the other way, so the innermost element is combined
 * first. Adding a context folds its elements into this chain with ContextOperation(1), which
 * replaces elements that share a key.
 */
package app.coroutine

import functions.SuspendFunction2
import java.io.Serializable

class CombinedContext(
    @JvmField val element: ContextElement,
    @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {

    /**
     * The left part is folded first, and its result is passed to operation together with this
     * node's element, so elements are met from the innermost outward.
     */
    override fun fold(initial: Any?, operation: SuspendFunction2): Any? {
        return operation.invoke(this.left.fold(initial, operation), this.element)
    }

    override fun get(key: ElementKey): ContextElement? {
        // A loop rather than recursion walks the nodes, checking each node's element before its
        // left side, so the outermost match wins.
        var cur: CombinedContext = this
        while (true) {
            val element = cur.element.get(key)
            if (element != null) {
                return element
            }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next.get(key)
            }
        }
    }

    override fun minusKey(key: ElementKey): CoroutineContext {
        // A matching element at this node is dropped by returning the untouched left side.
        if (this.element.get(key) != null) {
            return this.left
        }
        val newLeft = this.left.minusKey(key)
        // An identical left side means nothing was removed, so this node is reused instead of
        // copied.
        if (newLeft === this.left) {
            return this
        }
        // A node is never built with an empty left side; the lone element stands as the whole
        // context.
        return if (newLeft === EmptyContext.INSTANCE) this.element else CombinedContext(this.element, newLeft)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return if (context === EmptyContext.INSTANCE) this else context.fold(this, ContextOperation(1)) as CoroutineContext
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CombinedContext) {
            return false
        }
        // both chains must hold the same number of elements
        var otherSize = 2
        var cur: CombinedContext = other
        while (true) {
            cur = (cur.left as? CombinedContext) ?: break
            otherSize++
        }
        var size = 2
        cur = this
        while (true) {
            cur = (cur.left as? CombinedContext) ?: break
            size++
        }
        if (otherSize != size) {
            return false
        }
        // every element of this chain must be found in the other one
        cur = this
        while (true) {
            // Equal sizes plus every element being found by key means both hold the same elements,
            // in any order.
            if (other.get(cur.element.key) != cur.element) {
                return false
            }
            val next = cur.left
            if (next !is CombinedContext) {
                val last = next as ContextElement
                return other.get(last.key) == last
            }
            cur = next
        }
    }

    override fun hashCode(): Int {
        // The plain sum ignores order, which matches equals.
        return this.left.hashCode() + this.element.hashCode()
    }

    override fun toString(): String {
        return "[" + (fold("", ContextOperation(0)) as String) + "]"
    }
}
