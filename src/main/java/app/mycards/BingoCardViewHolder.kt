/*
 * Caches the card row's views, each looked up once when the holder is built, so binding does no
 * lookups.
 */
package app.mycards

import androidx.recyclerview.widget.RecyclerView

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoCardCanvasView

class BingoCardViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    val bingoCardView: BingoCardCanvasView = view.findViewById(R.id.bingo_card_view)
    val cardTitle: TextView = view.findViewById(R.id.card_title)
    val statusLabel: TextView = view.findViewById(R.id.tv_status_label)
    val redeemButton: AppCompatButton = view.findViewById(R.id.btn_redeem_card)
    val deleteButton: ImageButton = view.findViewById(R.id.btn_delete_card)
    /**
     * Only this view may be absent from the layout. The others are declared non-null, so a missing
     * id fails at construction.
     */
    val iconView: ImageView? = view.findViewById(R.id.iv_card_icon)
}
