/*
 * Holds one row's number view and wires the row's tap and long-press to listeners built from fixed
 * codes, this holder and the owning adapter.
 */
package app.reserve

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.admin.MultiSelectLongClickListener
import app.update.ButtonClickListener
import com.draridor.bingowin.R

class CardViewHolder(val adapter: CardsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val numberText: TextView

    init {
        numberText = view.findViewById(R.id.cardNumberText)
        view.setOnClickListener(ButtonClickListener(21, this, adapter))
        view.setOnLongClickListener(MultiSelectLongClickListener(1, this, adapter))
    }
}
