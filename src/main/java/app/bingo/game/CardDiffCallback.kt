/*
 * Compares two lists of string keys for DiffUtil, giving each list's size and judging contents by
 * string equality at the given positions.
 */
package app.bingo.game

import androidx.recyclerview.widget.DiffUtil

class CardDiffCallback(
    private val oldList: List<String>,
    private val newList: List<String>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = false

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
