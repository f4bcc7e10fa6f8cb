package app.admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import app.store.data.StoreSkinItem
import com.draridor.bingowin.R

/**
 * Lists store skins as bingo card previews, each with a delete button.
 */
class SkinAdapter(
    val items: ArrayList<StoreSkinItem>,
    private val onDeleteClicked: AdminResultHandler2
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bingo_card, parent, false)
        return BingoCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as BingoCardViewHolder
        val item = items[position]

        holder.title.text = item.name
        @Suppress("UNCHECKED_CAST")
        holder.cardView.setSkin(item.skinData as Map<String, String>)
        // Binds card 0 with no marked numbers and every flag off, so only the skin shows.
        holder.cardView.updateState(0, holder.bingoNumbers, emptySet(), emptySet(), false, false, false, false)

        val card =  holder.itemView as MaterialCardView
        if (item.isEquipped) {
            card.strokeColor = ContextCompat.getColor(card.context, R.color.gold)
            // A 2dp stroke converted to pixels, e.g. density 3.0 gives 6px.
            card.strokeWidth = (2 * card.context.resources.displayMetrics.density).toInt()
        } else {
            // Reset in both branches because holders are recycled. Otherwise a reused row keeps
            // the gold border.
            card.strokeWidth = 0
        }

        // The "default" skin never shows a delete button.
        val isDefault = item.id == "default"
        if (isDefault) {
            holder.button.visibility = View.GONE
        } else {
            holder.button.visibility = View.VISIBLE
        }

        holder.button.setOnClickListener { onDeleteClicked(item) }
    }
}
