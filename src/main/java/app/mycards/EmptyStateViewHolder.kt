package app.mycards

import F0.u0_2

import android.view.View
import android.widget.TextView

import com.draridor.bingowin.R

class EmptyStateViewHolder(
    view: View
) : u0_2(view) {

    /**
     * Its text is set by the adapter on bind, not the layout.
     */
    val emptyText: TextView =
        view.findViewById(R.id.tv_empty)
}
