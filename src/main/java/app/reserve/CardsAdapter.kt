/*
 * Shows card items in a list, diffed with ItemDiffCallback(2). Each bound row shows the card
 * number, fades to 30% opacity over 500 ms when the card is reserved, mirrors the card's selected
 * state and uses the adapter's current backgroundRes.
 */
package app.reserve

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.admin.ItemDiffCallback
import com.draridor.bingowin.R

class CardsAdapter(
    val onClickHandler: (CardItem) -> Unit,
    val onLongClickHandler: (CardItem) -> Unit
) : ListAdapter<CardItem, RecyclerView.ViewHolder>(ItemDiffCallback(2)) {
    var backgroundRes = R.drawable.round_card

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CardViewHolder
        val card = getItem(position)

        val idx = card.number.toString()
        viewHolder.numberText.text = idx

        val view = holder.itemView

        if (card.isReserved) {
            view.animate().alpha(0.3f).setDuration(500).start()
        } else {
            // Cancelling the fade before resetting alpha keeps a recycled row, last bound to a
            // reserved card, from ending up dimmed.
            view.animate().cancel()
            view.alpha = 1f
        }
        view.isSelected = card.isSelected
        // backgroundRes is read at bind time, so a change shows only on rows bound afterwards.
        view.setBackgroundResource(viewHolder.adapter.backgroundRes)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_card, parent, false)
        return CardViewHolder(this, view)
    }
}
