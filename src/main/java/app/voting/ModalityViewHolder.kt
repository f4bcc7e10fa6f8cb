/*
 * Holds the views of one modality card row. They are found once when the holder is built, so
 * binding does not search the layout again. The row's root view must be a MaterialCardView,
 * because card casts it directly.
 */
package app.voting

import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.ModalityCardCanvasView

class ModalityViewHolder(
    val adapter: ModalityAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {

    public val canvas: ModalityCardCanvasView = itemView.findViewById(R.id.modalityCanvas)
    public val titleText: TextView = itemView.findViewById(R.id.titleText)
    public val votesText: TextView = itemView.findViewById(R.id.votesText)
    public val voteButton: Button = itemView.findViewById(R.id.buttonVote)
    public val timerButton: Button = itemView.findViewById(R.id.timerButton)
    public val card: MaterialCardView = view as MaterialCardView

    /**
     * Countdown running for this row; the adapter cancels it on rebind and on detach.
     */
    public var timer: CountDownTimer? = null

}
