package app.mainmenu

import android.view.View
import android.widget.TextView
import app.admin.AdminItemAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

// Holds the title and subtitle views of one list item
class ItemViewHolder(
    val binding: AdminItemAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Both ids must exist in the layout, or these non-null properties throw when the holder is
     * built.
     */
    val titleText: TextView = view.findViewById(R.id.txtTitle)
    val subtitleText: TextView = view.findViewById(R.id.txtSubtitle)
}
