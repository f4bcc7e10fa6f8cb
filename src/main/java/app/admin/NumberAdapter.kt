/*
 * Shows each integer from numbers as a number card and highlights the one equal to selectedNumber.
 * Each view holder gets this adapter when it is created. Because selectedNumber is a single value,
 * only cards showing that value get the selected style.
 */
package app.admin

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

class NumberAdapter(val numbers: List<Int>, var selectedNumber: Int, val listener: AdminResultHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = this.numbers.size

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val numberViewHolder = holder as NumberViewHolder
        val number = this.numbers.get(position)
        numberViewHolder.label.text = number.toString()
        // Cards are compared by value, so if numbers holds duplicates of the selected value, every
        // one of them is highlighted.
        if (number == this.selectedNumber) {
            numberViewHolder.label.setBackgroundResource(R.drawable.bg_number_card_selected)
            // -1 is the packed ARGB int for opaque white.
            numberViewHolder.label.setTextColor(-1)
        } else {
            // Both the background and the text colour are set again here because a recycled holder
            // may still have the selected style from an earlier bind.
            numberViewHolder.label.setBackgroundResource(R.drawable.bg_number_card_unselected)
            numberViewHolder.label.setTextColor(ContextCompat.getColor(numberViewHolder.itemView.context, R.color.brand_pink))
        }
        return
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NumberViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_number_card, parent, false))
    }
}
