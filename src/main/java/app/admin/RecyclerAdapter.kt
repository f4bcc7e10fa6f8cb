/*
 * One adapter class serves three kinds of list: skin choices with checkboxes, point transactions,
 * and cards in play. The fixed type value picks the layout, the view holder and the binding; the
 * per-item view type plays no part. items holds untyped objects, so each branch casts both the
 * holder and the item to the types that its own onCreateViewHolder branch and the caller's list
 * provide. appendItems grows the list in place and reports only the inserted range.
 */
package app.admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.mycards.CardCountsViewHolder
import app.mycards.PointTransaction
import app.ui.dispatch.CardInPlay
import app.ui.dispatch.CardViewHolder
import com.draridor.bingowin.R

// type 0: skin selection, 1: point transactions, otherwise: cards in play
class RecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * type is fixed for the adapter's life. getItemViewType is not overridden, so viewType in
     * onCreateViewHolder is ignored.
     */
    val type: Int
    /**
     * The no-argument constructor leaves items unset. It must be assigned before getItemCount or
     * appendItems runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var items: ArrayList<Any>

    /**
     * The default type is 2, which falls into the cards-in-play branch.
     */
    constructor() : super() {
        type = 2
    }

    constructor(type: Int, items: ArrayList<Any>) : super() {
        this.type = type
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (type) {
            0 -> {
                val checkableViewHolder = holder as CheckableViewHolder
                val skinSelectionItem = items[position] as SkinSelectionItem
                checkableViewHolder.label.text = "${skinSelectionItem.name} (${skinSelectionItem.id})"
                val checkBox = checkableViewHolder.checkBox
                // The listener is cleared before isChecked is set. Otherwise, restoring a recycled
                // row's state would trigger the listener still attached from its previous binding.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = skinSelectionItem.selected
                checkBox.setOnCheckedChangeListener(CheckedChangeListener(this, checkableViewHolder, 0))
            }
            1 -> {
                val cardCountsViewHolder = holder as CardCountsViewHolder
                val pointTransaction = items[position] as PointTransaction
                cardCountsViewHolder.primaryText.text = pointTransaction.reason
                cardCountsViewHolder.secondaryText.text = pointTransaction.timestamp.orEmpty()
                val pointsChange = pointTransaction.pointsChange
                val itemView = cardCountsViewHolder.itemView
                val tertiaryText = cardCountsViewHolder.tertiaryText
                // Zero counts as a gain, so 0 shows "+0" in the success colour. A change of -15
                // shows "-15" in the error colour, because toString already carries the sign.
                if (pointsChange >= 0) {
                    tertiaryText.text = "+$pointsChange"
                    tertiaryText.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_success))
                } else {
                    tertiaryText.text = pointsChange.toString()
                    tertiaryText.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_error))
                }
            }
            else -> {
                val cardViewHolder = holder as CardViewHolder
                val cardInPlay = items[position] as CardInPlay
                val context = cardViewHolder.itemView.context
                cardViewHolder.cardNumberText.text = "N° ${cardInPlay.cardNumber}"
                cardViewHolder.userNameText.text = cardInPlay.userName
                val userPhone = cardInPlay.userPhone
                // Phones longer than four characters are masked to their last four, so "5551234"
                // becomes "****1234". Phones of four or fewer characters are shown unchanged.
                val str = if (userPhone.length > 4) "****" + userPhone.takeLast(4) else userPhone
                cardViewHolder.phoneText.text = str
                // Only a gameId of exactly "tarde" gets the sun icon. Every other value, including
                // an empty one, gets the moon.
                val areEqual = cardInPlay.gameId == "tarde"
                val statusIcon = cardViewHolder.statusIcon
                if (areEqual) {
                    statusIcon.setImageResource(R.drawable.ic_sun)
                    statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.status_info))
                    statusIcon.visibility = View.VISIBLE
                } else {
                    statusIcon.setImageResource(R.drawable.ic_moon)
                    statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.status_error))
                    statusIcon.visibility = View.VISIBLE
                }
                val status = cardInPlay.status
                val statusText = cardViewHolder.statusText
                // A redeemed gift is checked first so that it overrides the plain REGALADO label.
                // isRedeemed has no effect on any other status, and an unknown status shows
                // PENDIENTE.
                if (status == "gifted" && cardInPlay.isRedeemed) {
                    statusText.text = "CANJEADO"
                    statusText.setBackgroundResource(R.drawable.status_bg_redeemed)
                } else {
                    when (status) {
                        "dinamica" -> {
                            statusText.text = "DINÁMICA"
                            statusText.setBackgroundResource(R.drawable.status_bg_dinamica)
                        }
                        "gifted" -> {
                            statusText.text = "REGALADO"
                            statusText.setBackgroundResource(R.drawable.status_bg_gifted)
                        }
                        "paid" -> {
                            statusText.text = "PAGADO"
                            statusText.setBackgroundResource(R.drawable.status_bg_paid)
                        }
                        else -> {
                            statusText.text = "PENDIENTE"
                            statusText.setBackgroundResource(R.drawable.status_bg_pending)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (type) {
            0 -> CheckableViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_skin_selection, parent, false))
            1 -> CardCountsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_point_transaction, parent, false))
            else -> CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_card_in_play, parent, false))
        }
    }

    /**
     * Only the new range, starting at the old size, is notified. For example, 10 existing items
     * plus 5 new ones inserts positions 10 to 14. Adding to items without this call would leave
     * the view out of sync with the list.
     */
    fun appendItems(newItems: ArrayList<Any>) {
        val size = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(size, newItems.size)
    }
}
