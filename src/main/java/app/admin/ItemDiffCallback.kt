/*
 * Supplies DiffUtil comparisons for several list item types. Each instance is bound to one type by
 * kind: 0 to 4 pick a specific type, and any other value treats the items as UserEntry. An item
 * that does not match its kind's type throws ClassCastException.
 */
package app.admin

import androidx.recyclerview.widget.DiffUtil
import app.store.data.StoreCategoryItem as CategoryItem
import app.store.data.StoreSkinItem
import app.reserve.CardItem
import app.draridor.surveys.UserEntry
import app.bingo.ModalityItem

class ItemDiffCallback<T : Any>(
    private val kind: Int
) : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return when (kind) {
            // Identity is a stable key per type: number for winning numbers and cards, id for the
            // rest.
            0 -> (oldItem as WinningNumberStatus).number == (newItem as WinningNumberStatus).number
            1 -> (oldItem as ModalityItem).id == (newItem as ModalityItem).id
            2 -> (oldItem as CardItem).number == (newItem as CardItem).number
            3 -> (oldItem as CategoryItem).id == (newItem as CategoryItem).id
            4 -> (oldItem as StoreSkinItem).id == (newItem as StoreSkinItem).id
            else -> (oldItem as UserEntry).id == (newItem as UserEntry).id
        }
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return when (kind) {
            0 -> (oldItem as WinningNumberStatus) == (newItem as WinningNumberStatus)
            1 -> (oldItem as ModalityItem) == (newItem as ModalityItem)
            2 -> (oldItem as CardItem) == (newItem as CardItem)
            3 -> (oldItem as CategoryItem) == (newItem as CategoryItem)
            // Skins count as unchanged when only owned and equipped match, so a change to just the
            // name or skin data will not rebind the row.
            4 -> {
                val a = oldItem as StoreSkinItem
                val a2 = newItem as StoreSkinItem
                a.isOwned == a2.isOwned && a.isEquipped == a2.isEquipped
            }

            else -> (oldItem as UserEntry) == (newItem as UserEntry)
        }
    }
}
