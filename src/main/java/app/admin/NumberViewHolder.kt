package app.admin

import android.view.View
import android.widget.TextView
import app.lists.BaseViewHolder
import app.update.ButtonClickListener
import com.draridor.bingowin.R

class NumberViewHolder(adapter: NumberAdapter, view: View) : BaseViewHolder(view) {
    val label: TextView
    init {
        this.label = view.findViewById(R.id.numberCardLabel)
        // Clicks on the whole card, not only the label, go to the adapter.
        view.setOnClickListener(ButtonClickListener(5, this, adapter))
    }
}
