package app.listeners

import android.view.View
import app.admin.CheckableViewHolder

/**
 * A tap on a skin checklist row toggles the row's checkbox (kind 3, the only kind built here).
 */
class OnClickAdapter(
    private val holder: CheckableViewHolder,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.checkBox.toggle()
    }
}
