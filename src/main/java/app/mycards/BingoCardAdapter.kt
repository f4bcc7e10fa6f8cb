/*
 * Feeds a RecyclerView with a mixed list of CardState rows: titles, bingo cards, an empty-state
 * row and two maintenance rows. Each row's subtype picks a view type, which picks the layout and
 * holder to inflate, and binding casts the holder back by the same subtype. Card rows are drawn
 * from the adapter-wide points, skinMap and status values plus the card's own status, which
 * decides the label colour and which buttons show.
 */
package app.mycards

import androidx.recyclerview.widget.RecyclerView

import app.admin.ItemViewHolder
import app.bingo.AdminMaintenanceItem
import app.bingo.BingoCardItem
import app.bingo.Card
import app.bingo.CardState
import app.bingo.EmptyItem
import app.bingo.MaintenanceItem
import app.bingo.TitleItem
import app.update.ButtonClickListener

import androidx.core.content.ContextCompat

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.draridor.bingowin.R

import java.util.Locale

class BingoCardAdapter(
    val onRedeemClicked: CardActionHandler,
    val onDeleteClicked: CardActionHandler,
    val onPrimaryAction: ScreenActionProvider,
    val onSecondaryAction: ScreenActionProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter never calls a notify method itself, so after replacing items or changing points,
     * skinMap or status, the caller must notify it before rows redraw.
     */
    var items: List<CardState> = emptyList()
    var points: Long = 0
    var skinMap: Map<String, String>? = null
    var status: String? = null

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_CARD = 1
        const val TYPE_EMPTY = 2
        const val TYPE_MAINTENANCE = 3
        const val TYPE_ADMIN = 4
    }

    override fun getItemCount(): Int = items.size

    /**
     * There is no else branch, so this when must cover every CardState subtype. A new subtype
     * needs a branch here, and onCreateViewHolder and onBindViewHolder must handle its view type
     * too.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is TitleItem -> TYPE_HEADER
            is Card -> TYPE_CARD
            is EmptyItem -> TYPE_EMPTY
            is MaintenanceItem -> TYPE_MAINTENANCE
            is AdminMaintenanceItem -> TYPE_ADMIN
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_cards_title, parent, false))
            TYPE_CARD -> BingoCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bingo_card, parent, false))
            TYPE_EMPTY -> EmptyStateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_cards, parent, false))
            // Maintenance rows bind nothing. Their click action is fixed when the holder is
            // created: primary for maintenance rows, secondary for admin rows.
            TYPE_MAINTENANCE -> ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance, parent, false), { onPrimaryAction.invoke() })
            TYPE_ADMIN -> ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admin_maintenance, parent, false), { onSecondaryAction.invoke() })
            else -> throw IllegalArgumentException("Invalid view type")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each cast relies on getItemViewType and onCreateViewHolder pairing the same subtype with
        // this holder class; a mismatch throws ClassCastException.
        when (item) {
            is TitleItem -> (holder as TitleViewHolder).titleText.text = item.title
            is Card -> (holder as BingoCardViewHolder).bind(item.bingoCard, points, skinMap, status, onRedeemClicked, onDeleteClicked)
            is EmptyItem -> (holder as EmptyStateViewHolder).emptyText.text = "No tienes cartas en juego."
            is MaintenanceItem, is AdminMaintenanceItem -> { /* Nothing to bind */ }
        }
    }

    /**
     * Every branch below sets visibility explicitly, because a recycled holder keeps whatever the
     * previous card left on it.
     */
    private fun BingoCardViewHolder.bind(
        card: BingoCardItem,
        currentPoints: Long,
        currentSkinMap: Map<String, String>?,
        currentStatus: String?,
        onRedeemClicked: CardActionHandler,
        onDeleteClicked: CardActionHandler
    ) {
        cardTitle.text = "CARTA N° ${card.number}"

        // Card View Setup
        bingoCardView.setSkin(currentSkinMap)
        val closedSet = emptySet<Int>()
        // The card is drawn with the same fixed inputs on each bind: no called numbers, an empty
        // pattern and all flags false.
        bingoCardView.updateState(
            gameId = card.number.toInt(),
            newState = card.cardDataMap as Map<String, Any?>,
            currentCalled = emptySet(),
            pattern = closedSet,
            oneAway = false,
            bingo = false,
            lateBingo = false,
            pavosa = false
        )

        // Status Label logic
        val context = itemView.context
        // Status is matched after lowercasing, so "Paid" and "PAID" both give green. An unknown
        // value such as "void" gets black with its upper-cased text "VOID".
        val (statusColor, displayText) = when (card.status.lowercase(Locale.getDefault())) {
            "gifted" -> ContextCompat.getColor(context, R.color.status_blue) to "REGALADO"
            "pending" -> ContextCompat.getColor(context, R.color.status_red) to "SIN PAGAR"
            "redeemed", "canjeada" -> ContextCompat.getColor(context, R.color.status_orange) to "CANJEADO"
            "paid" -> ContextCompat.getColor(context, R.color.status_green) to "PAGADO"
            "dinamica" -> ContextCompat.getColor(context, R.color.status_yellow) to "DINÁMICA"
            else -> ContextCompat.getColor(context, R.color.black) to card.status.uppercase(Locale.getDefault())
        }

        statusLabel.apply {
            text = displayText
            backgroundTintList = ColorStateList.valueOf(statusColor)
            visibility = View.VISIBLE
        }

        // Buttons logic
        if (card.status.equals("pending", ignoreCase = true)) {
            redeemButton.visibility = View.VISIBLE
            // Redeem shows only for pending cards (case-insensitive). Below 120 points it is
            // dimmed but still gets a listener, which receives canAfford: 150 points gives alpha
            // 1.0 and true, 90 gives 0.5 and false.
            val canAfford = currentPoints >= 120
            redeemButton.alpha = if (canAfford) 1.0f else 0.5f
            redeemButton.setOnClickListener(PurchaseClickListener(canAfford, onRedeemClicked, card, this))
            
            // This compares the adapter-wide status exactly, case included, unlike the per-card
            // check above; only "pending" hides delete.
            if (currentStatus == "pending") {
                deleteButton.visibility = View.GONE
            } else {
                deleteButton.visibility = View.VISIBLE
                deleteButton.setOnClickListener(ButtonClickListener(20, onDeleteClicked, card))
            }
        } else {
            redeemButton.visibility = View.GONE
            deleteButton.visibility = View.GONE
        }

        // Icon logic
        iconView?.let {
            // iconView is null when the layout lacks iv_card_icon, and then no icon is set.
            // "tarde" gets the sun in blue, and any other gameId gets the moon in red.
            if (card.gameId == "tarde") {
                it.setImageResource(R.drawable.ic_sun)
                it.setColorFilter(ContextCompat.getColor(itemView.context, R.color.status_blue))
            } else {
                it.setImageResource(R.drawable.ic_moon)
                it.setColorFilter(ContextCompat.getColor(itemView.context, R.color.status_red))
            }
            it.visibility = View.VISIBLE
        }
    }
}
