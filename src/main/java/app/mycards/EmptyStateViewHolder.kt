/*
 * Holds the empty-state row's text view; the adapter writes its fixed message on each bind.
 */
package app.mycards

import androidx.recyclerview.widget.RecyclerView

import android.view.View
import android.widget.TextView

import com.draridor.bingowin.R

class EmptyStateViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    val emptyText: TextView =
        view.findViewById(R.id.tv_empty)
}
