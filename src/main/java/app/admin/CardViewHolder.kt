package app.admin

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Looks up its three views once when the holder is created, not on every bind.
 */
class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(2131363204)
    val subtitle: TextView = view.findViewById(2131363205)
    val actionButton: ImageButton = view.findViewById(2131362016)
}
