/*
 * Sets up one row of a checkbox list: finds the checkbox and label once, then attaches a row click
 * listener and a checked-change listener.
 */
package app.admin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.OnClickAdapter
import com.google.android.material.checkbox.MaterialCheckBox
import com.draridor.bingowin.R

class CheckableViewHolder(adapter: RecyclerAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val checkBox: MaterialCheckBox = view.findViewById(R.id.checkBox)
    val label: TextView = view.findViewById(R.id.tvLabel)

    init {
        view.setOnClickListener(OnClickAdapter(this, 3))
        // The listener gets the adapter and this holder so it can write the new state into this
        // row's item.
        checkBox.setOnCheckedChangeListener(CheckedChangeListener(adapter, this, 1))
    }
}
