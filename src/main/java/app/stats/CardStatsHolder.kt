/*
 * Holds the title, count and progress bar of one statistics row, found once when the holder is
 * created so that binding a row needs no further lookups.
 */
package app.stats

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

/** A row of the card statistics list (layout stats_card_item). */
class CardStatsHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleLabel: TextView = view.findViewById(R.id.tvCardStatsTitle)
    val countLabel: TextView = view.findViewById(R.id.tvCardStatsCount)
    val progressBar: ProgressBar = view.findViewById(R.id.pbCardStats)
}
