/*
 * Long-click handler with two roles chosen by kind: kind 0 starts multi-selection in a
 * CardListAdapter with the pressed user, and any other kind forwards the pressed card to a
 * CardsAdapter's long-click handler.
 */
package app.admin

import android.view.View
import app.bingo.LoyaltyUser
import app.reserve.CardViewHolder
import app.reserve.CardsAdapter

class MultiSelectLongClickListener(private val kind: Int, private val holder: Any, private val data: Any) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> {
                val adapter = holder as CardListAdapter
                // A long click while selection is already active changes nothing but still
                // consumes the event.
                if (!adapter.inSelectionMode) {
                    adapter.inSelectionMode = true
                    val item = data as LoyaltyUser
                    adapter.selectedItems.add(item)
                    adapter.notifyDataSetChanged()
                    adapter.onSelectionChange.invoke(adapter.selectedItems.toList())
                }
                return true
            }
            else -> {
                val viewHolder = holder as CardViewHolder
                // Position -1 means the holder is no longer bound, so the event is not consumed
                // and the list is never indexed.
                if (viewHolder.bindingAdapterPosition != -1) {
                    val adapter = data as CardsAdapter
                    adapter.onLongClickHandler.invoke(adapter.currentList[viewHolder.bindingAdapterPosition])
                    return true
                }
                return false
            }
        }
    }
}
