package app.mycards

import F0.u0_2

import android.view.View
import android.widget.TextView

import com.draridor.bingowin.R

class TitleViewHolder(
    view: View
) : u0_2(view) {

    /**
     * Bound with TitleItem.title by the adapter on each bind.
     */
    val titleText: TextView =
        view.findViewById(R.id.tv_arcade_title)
}
