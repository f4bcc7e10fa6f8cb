/*
 * Holds the title row's text view; the adapter sets it from each TitleItem's title.
 */
package app.mycards

import androidx.recyclerview.widget.RecyclerView

import android.view.View
import android.widget.TextView

import com.draridor.bingowin.R

class TitleViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    val titleText: TextView =
        view.findViewById(R.id.tv_arcade_title)
}
