/*
 * Wraps a grid item view and can make a tap anywhere on it call a callback.
 */
package app.admin

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder : RecyclerView.ViewHolder {
    constructor(view: View, onItemClicked: () -> Unit) : super(view) {
        view.setOnClickListener { onItemClicked() }
    }

    constructor(view: View) : super(view)
}
