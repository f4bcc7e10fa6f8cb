/*
 * Keeps the three count text views of a card-counts row, looked up once when the holder is built,
 * so code filling them needs no further lookups.
 */
package app.mycards

import androidx.recyclerview.widget.RecyclerView

import android.view.View
import android.widget.TextView

import com.draridor.bingowin.R

class CardCountsViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    val primaryText: TextView =
        view.findViewById(
            R.id.tv_my_cards_primary_count
        )

    val secondaryText: TextView =
        view.findViewById(
            R.id.tv_my_cards_secondary_count
        )

    val tertiaryText: TextView =
        view.findViewById(
            R.id.tv_my_cards_tertiary_count
        )
}
