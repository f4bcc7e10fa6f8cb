/*
 * Provides a mutable list view over a range of an array owned by a BackingList root, and nested
 * views chain through parent slices. Reads turn a view index into backing[offset + index].
 * Size-changing writes pass an absolute index up the parent chain to the root, and each slice on
 * the way adjusts its own count and modCount. Every public operation except subList first compares
 * the slice's modCount with the root's, so a change made outside this chain makes the view throw
 * ConcurrentModificationException. Mutators also reject all changes when the root is read-only.
 */
package util.collections

import collections.ArrayUtils
import collections.MutableListBase
import dialogs.ActiveDialogHolder
import resources.ResourceCloser
import java.io.Serializable
import java.util.Arrays
import java.util.ConcurrentModificationException
import java.util.RandomAccess

/**
 * offset is an absolute position in the root's array rather than relative to the parent, and count
 * is this view's current length.
 */
class ListSlice(
    @JvmField var backing: Array<Any?>,
    @JvmField val offset: Int,
    @JvmField var count: Int,
    @JvmField val parent: ListSlice?,
    @JvmField val root: BackingList,
) : MutableListBase<Any?>(0), RandomAccess, Serializable {

    init {
        // Starting equal to the root's modCount lets the first comodification check pass.
        modCount = BackingList.modCountOf(root)
    }

    override fun get(index: Int): Any? = with(this) {
        checkForComodification()
        if (index < 0 || index >= count) {
            throw IndexOutOfBoundsException("index: $index, size: $count")
        }
        // A slice at offset 3 maps index 1 to backing[4].
        backing[offset + index]
    }

    override fun set(index: Int, element: Any?): Any? = with(this) {
        checkMutable()
        checkForComodification()
        if (index < 0 || index >= count) {
            throw IndexOutOfBoundsException("index: $index, size: $count")
        }
        // Returns the element that was replaced.
        backing[offset + index].also { backing[offset + index] = element }
    }

    override fun add(index: Int, element: Any?) = with(this) {
        checkMutable()
        checkForComodification()
        // Here index equal to count is allowed, which appends at the slice's end.
        if (index < 0 || index > count) {
            throw IndexOutOfBoundsException("index: $index, size: $count")
        }
        insert(offset + index, element)
    }

    override fun removeAt(index: Int): Any? = with(this) {
        checkMutable()
        checkForComodification()
        if (index < 0 || index >= count) {
            throw IndexOutOfBoundsException("index: $index, size: $count")
        }
        removeInternal(offset + index)
    }

    override fun addAll(index: Int, elements: Collection<Any?>): Boolean = with(this) {
        checkMutable()
        checkForComodification()
        if (index < 0 || index > count) {
            throw IndexOutOfBoundsException("index: $index, size: $count")
        }
        val inserted = elements.size
        insertAll(offset + index, elements, inserted)
        inserted > 0
    }

    override val size: Int get() = with(this) {
        checkForComodification()
        count
    }

    override fun toArray(): Array<Any?> = with(this) {
        checkForComodification()
        ArrayUtils.copyRange(backing, offset, offset + count)
    }

    override fun toArray(array: Array<Any?>): Array<Any?> = with(this) {
        checkForComodification()
        val s = count
        return if (array.size < s) {
            // When the caller's array is too small, a new array of the same runtime type is
            // allocated holding only this slice's range.
            Arrays.copyOfRange(backing, offset, offset + s, array.javaClass)
        } else {
            ArrayUtils.copyRangeInto(backing, 0, array, offset, offset + s)
            // With room left over, the slot after the last element is nulled; for example, count 3
            // in a 5-slot array sets array[3] to null.
            if (count < array.size) {
                array[count] = null
            }
            array
        }
    }

    override fun add(element: Any?): Boolean = with(this) {
        checkMutable()
        checkForComodification()
        insert(offset + count, element)
        true
    }

    override fun addAll(elements: Collection<Any?>): Boolean = with(this) {
        checkMutable()
        checkForComodification()
        val n = elements.size
        insertAll(offset + count, elements, n)
        n > 0
    }

    override fun clear(): Unit = with(this) {
        checkMutable()
        checkForComodification()
        // Passes the absolute start offset rather than 0, because removeRange works in root-array
        // positions.
        removeRange(offset, count)
    }

    override fun iterator(): MutableIterator<Any?> = listIterator()

    override fun listIterator(): MutableListIterator<Any?> = listIterator(0)

    override fun listIterator(index: Int): MutableListIterator<Any?> = with(this) {
        checkForComodification()
        if (index < 0 || index > count) {
            throw IndexOutOfBoundsException("index: $index, size: $count")
        }
        ActivityClickListener(this, index)
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<Any?> = with(this) {
        // The child's offset is absolute and its parent is this slice, so edits through the child
        // also update this slice's count; sub-slicing offset 2 at fromIndex 1 gives offset 3.
        ActiveDialogHolder.checkRange(fromIndex, toIndex, count)
        ListSlice(backing, offset + fromIndex, toIndex - fromIndex, this, root)
    }

    override fun isEmpty(): Boolean = with(this) {
        checkForComodification()
        count == 0
    }

    override fun indexOf(element: Any?): Int = with(this) {
        checkForComodification()
        for (i in 0 until count) {
            if (backing[offset + i] == element) {
                return i
            }
        }
        return -1
    }

    override fun lastIndexOf(element: Any?): Int = with(this) {
        checkForComodification()
        for (i in count - 1 downTo 0) {
            if (backing[offset + i] == element) {
                return i
            }
        }
        return -1
    }

    override fun equals(other: Any?): Boolean = with(this) {
        checkForComodification()
        return other === this || other is List<*> && ResourceCloser.rangeEquals(backing, offset, count, other)
    }

    override fun hashCode(): Int = with(this) {
        checkForComodification()
        var hashCode = 1
        for (i in 0 until count) {
            val e = backing[offset + i]
            // Uses the List hashCode formula; for [1, 2] it gives 31*(31*1+1)+2 = 994.
            hashCode = hashCode * 31 + (e?.hashCode() ?: 0)
        }
        return hashCode
    }

    override fun toString(): String = with(this) {
        checkForComodification()
        return ResourceCloser.rangeToString(backing, offset, count, this)
    }

    fun checkMutable() {
        // The read-only flag lives on the root, so it governs every slice built over it.
        if (root.readOnly) {
            throw UnsupportedOperationException()
        }
    }

    fun checkForComodification() {
        if (BackingList.modCountOf(root) != modCount) {
            throw ConcurrentModificationException()
        }
    }

    fun insert(index: Int, element: Any?) {
        // Each slice on the delegation chain bumps its own modCount and count, which keeps
        // ancestors' sizes consistent with an insert made through a descendant.
        modCount += 1
        if (parent != null) {
            parent.insert(index, element)
        } else {
            root.insert(index, element)
        }
        // Re-reads the root's array so this slice uses whatever array the root holds after the
        // insert.
        backing = root.backing
        count += 1
    }

    fun insertAll(index: Int, elements: Collection<Any?>, insertions: Int) {
        modCount += 1
        if (parent != null) {
            parent.insertAll(index, elements, insertions)
        } else {
            root.insertAll(index, elements, insertions)
        }
        backing = root.backing
        count += insertions
    }

    fun removeInternal(index: Int): Any? {
        modCount += 1
        val result: Any?
        if (parent != null) {
            result = parent.removeInternal(index)
        } else {
            result = root.removeInternal(index)
        }
        count -= 1
        return result
    }

    fun removeRange(rangeOffset: Int, rangeLength: Int) {
        // A zero-length removal leaves modCount unchanged.
        if (rangeLength > 0) {
            modCount += 1
        }
        if (parent != null) {
            parent.removeRange(rangeOffset, rangeLength)
        } else {
            root.removeRange(rangeOffset, rangeLength)
        }
        count -= rangeLength
    }

    fun retainOrRemoveRange(
        rangeOffset: Int,
        rangeLength: Int,
        elements: Collection<Any?>,
        retain: Boolean,
    ): Int {
        val removed: Int
        if (parent != null) {
            removed = parent.retainOrRemoveRange(rangeOffset, rangeLength, elements, retain)
        } else {
            removed = root.retainOrRemoveRange(rangeOffset, rangeLength, elements, retain)
        }
        // Only an actual removal bumps modCount, and count drops by the number removed further up
        // the chain.
        if (removed > 0) {
            modCount += 1
        }
        count -= removed
        return removed
    }

    override fun remove(element: Any?): Boolean = with(this) {
        checkMutable()
        checkForComodification()
        var result: Boolean
        // Only the first match is removed, and the slice-relative index is what removeAt expects.
        val index = indexOf(element)
        if (index >= 0) {
            removeAt(index)
            result = true
        } else {
            result = false
        }
        result
    }

    override fun removeAll(elements: Collection<Any?>): Boolean = with(this) {
        checkMutable()
        checkForComodification()
        // Covers this slice's whole range and returns true if at least one element was removed.
        return retainOrRemoveRange(offset, count, elements, false) > 0
    }

    override fun retainAll(elements: Collection<Any?>): Boolean = with(this) {
        checkMutable()
        checkForComodification()
        return retainOrRemoveRange(offset, count, elements, true) > 0
    }

    companion object {
        @JvmStatic
        fun modCountOf(list: ListSlice): Int = list.modCount
    }
}
