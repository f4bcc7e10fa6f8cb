/*
 * Holds a row view and looks up its android.R.id.text1 view once, at construction.
 */
package app.admin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SkinViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val text: TextView = view.findViewById(android.R.id.text1)
}
