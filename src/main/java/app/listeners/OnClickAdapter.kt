package app.listeners

import android.view.View
import app.admin.CheckableViewHolder
import dinamica.NumberViewHolder

/**
 * A tap on a row: 3 toggles a skin checklist row's checkbox; 5 plays the dinámica number of the
 * cell.
 */
class OnClickAdapter(
    private val holder: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            5 -> (holder as NumberViewHolder).let { it.onNumberClick(it.number) }
            else -> (holder as CheckableViewHolder).checkBox.toggle()
        }
    }
}
