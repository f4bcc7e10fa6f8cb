/*
 * Holds the single text view of Android's built-in one-line list row.
 */
package app.admin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TextItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label: TextView = itemView.findViewById(android.R.id.text1)
}
