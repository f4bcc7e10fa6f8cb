package app.ui.dispatch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

/**
 * A row of the cards-in-play list of the game stats screen.
 */
class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val cardNumberText: TextView = view.findViewById(R.id.tvCardInPlayNumber)
    val userNameText: TextView = view.findViewById(R.id.tvCardInPlayUser)
    val phoneText: TextView = view.findViewById(R.id.tvCardInPlayPhone)
    val statusIcon: ImageView = view.findViewById(R.id.ivCardInPlayGame)
    val statusText: TextView = view.findViewById(R.id.tvCardInPlayStatus)
}
