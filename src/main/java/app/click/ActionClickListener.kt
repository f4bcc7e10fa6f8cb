package app.click

import android.view.View
import app.admin.AdminItemAdapter
import app.mainmenu.VideoItemListener

// Row clicks of the shared list adapter, selected by kind; 14 plays the guide video of the row
class ActionClickListener(
    private val kind: Int,
    private val ref1: Any,
    private val ref2: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // ref1 is the row's video name and ref2 the adapter, whose data is the guide listener.
            14 -> ((ref2 as AdminItemAdapter).data as VideoItemListener).onVideoSelected(ref1 as String)
        }
    }
}
