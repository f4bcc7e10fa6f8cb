/*
 * Handles a tap on a card that offers a claim. It marks the card as loading in the adapter,
 * disables and shrinks the view, then passes the key, the item view and the claim type to the
 * holder's callback.
 */
package app.bingo.game

import android.view.View
import app.viewtasks.ViewRunnable

class OneLeftClickListener(
    private val holder: BingoCardViewHolder,
    private val cellKey: String,
    private val isPavosaClaim: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        val holder = this.holder
        holder.adapter.loadingCards.add(this.cellKey)
        view.isClickable = false
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(120L)
            .withEndAction(ViewRunnable(view, 1)).start()
        val s = if (this.isPavosaClaim) "pavosa" else "one_left"
        val itemView = holder.itemView
        holder.oneLeftClaimListener(
            this.cellKey,
            itemView, s
        )
    }
}
