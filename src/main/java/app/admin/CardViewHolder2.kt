/*
 * Holds the views of one card_item row for CardListAdapter: six text fields and eight action
 * buttons, each looked up once when the holder is created. The row's root view must be a
 * MaterialCardView, because the adapter casts itemView to that type to set the stroke color.
 */
package app.admin

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

/**
 * ViewHolder Tarjeta: Almacena directamente las referencias a los botones y textos,
 * eliminando la necesidad de buscarlos en cada pase.
 */
class CardViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = view.findViewById(R.id.title_text)
    val createdText: TextView = view.findViewById(R.id.created_text)
    val phoneText: TextView = view.findViewById(R.id.phone_text)
    val balanceText: TextView = view.findViewById(R.id.balance_text)
    val dateText: TextView = view.findViewById(R.id.date_text)
    val timeText: TextView = view.findViewById(R.id.time_text)
    val editButton: ImageButton = view.findViewById(R.id.edit_button)
    val deleteButton: ImageButton = view.findViewById(R.id.delete_button)
    val historyButton: ImageButton = view.findViewById(R.id.history_button)
    val transactionButton: ImageButton = view.findViewById(R.id.transaction_button)
    val galleryButton: ImageButton = view.findViewById(R.id.gallery_button)
    val reservationsButton: ImageButton = view.findViewById(R.id.reservations_button)
    val advancedInfoButton: ImageButton = view.findViewById(R.id.advanced_info_button)
    /**
     * If card_item lacks any of these ids, findViewById returns null and assigning it to a
     * non-null property throws at construction.
     */
    val noteButton: ImageButton = view.findViewById(R.id.button_note)
}
