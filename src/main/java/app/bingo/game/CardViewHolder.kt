/*
 * Holds the container, canvas, title and subtitle labels and context of a modality card item,
 * looked up once when the holder is created so binding need not search the view tree again.
 */
package app.bingo.game

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.ModalityCardCanvasView

class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cardContainer: View = itemView.findViewById(R.id.carton)
    val canvas: ModalityCardCanvasView = itemView.findViewById(R.id.cardCanvas)
    val titleLabel: TextView = itemView.findViewById(R.id.modalityTitleText)
    val subtitleLabel: TextView = itemView.findViewById(R.id.modalitySubtitleText)
    val context: Context = itemView.context
}
