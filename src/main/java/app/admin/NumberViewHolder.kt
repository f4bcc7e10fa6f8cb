/*
 * Keeps the card's label view and attaches a click listener built from this holder and its adapter
 * as each card view is created.
 */
package app.admin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.update.ButtonClickListener
import com.draridor.bingowin.R

class NumberViewHolder(adapter: NumberAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val label: TextView
    init {
        this.label = view.findViewById(R.id.numberCardLabel)
        view.setOnClickListener(ButtonClickListener(5, this, adapter))
    }
}
