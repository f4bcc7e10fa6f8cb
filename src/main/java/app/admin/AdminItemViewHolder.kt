/*
 * Keeps references to the views of one admin list row, each looked up by id once when the holder
 * is built, so an adapter can fill the row without searching again.
 */
package app.admin

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draridor.bingowin.R

class AdminItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.item_icon)
    val titleText: TextView = view.findViewById(R.id.item_text)
    val nameText: TextView = view.findViewById(R.id.item_name_text)
    val timeText: TextView = view.findViewById(R.id.item_time_text)
    val detailText: TextView = view.findViewById(R.id.item_detail_text)
    val rowView: View = view.findViewById(R.id.item_row)
}
