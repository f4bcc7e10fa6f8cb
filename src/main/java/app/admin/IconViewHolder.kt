/*
 * Holds one icon cell's ImageView and gives the whole cell a ButtonClickListener built from code
 * 4, this holder and the adapter.
 */
package app.admin

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.update.ButtonClickListener
import com.draridor.bingowin.R

class IconViewHolder(adapter: IconAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.itemIcon)
    init {
        view.setOnClickListener(ButtonClickListener(4, this, adapter))
    }
}
