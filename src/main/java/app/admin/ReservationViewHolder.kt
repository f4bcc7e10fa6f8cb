package app.admin

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ReservationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val primaryText: TextView = view.findViewById(2131363228)
    val secondaryText: TextView = view.findViewById(2131363229)
    val tertiaryText: TextView = view.findViewById(2131363227)
    val imageView: ImageView = view.findViewById(2131362575)
    val editButton: ImageButton = view.findViewById(2131362011)
    val deleteButton: ImageButton = view.findViewById(2131362028)
}
