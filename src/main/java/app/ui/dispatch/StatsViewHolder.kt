/*
 * Row holder for stats lists that looks up the name, score and count text views once, when the
 * holder is created.
 */
package app.ui.dispatch

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

class StatsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameText: TextView = view.findViewById(R.id.stats_name)
    val scoreText: TextView = view.findViewById(R.id.stats_score)
    val countText: TextView = view.findViewById(R.id.stats_count)
}
