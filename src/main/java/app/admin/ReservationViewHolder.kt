/*
 * Caches the title, version, description, image and edit and delete button views of one inflated
 * row, so ReservationAdapter's bind step only sets values and never repeats the findViewById
 * lookups.
 */
package app.admin

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

class ReservationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val primaryText: TextView = view.findViewById(R.id.tvUpdateNoteTitle)
    val secondaryText: TextView = view.findViewById(R.id.tvUpdateNoteVersion)
    val tertiaryText: TextView = view.findViewById(R.id.tvUpdateNoteDescription)
    val imageView: ImageView = view.findViewById(R.id.ivUpdateNoteImage)
    val editButton: ImageButton = view.findViewById(R.id.btnEditUpdateNote)
    val deleteButton: ImageButton = view.findViewById(R.id.btnDeleteUpdateNote)
}
