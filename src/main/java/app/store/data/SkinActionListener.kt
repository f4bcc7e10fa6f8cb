package app.store.data

import android.view.View
import callbacks.SkinClickListener

/**
 * The click on one skin card: kind 0 for an owned skin, 1 for one still to buy. Both hand the
 * skin to the screen's listener, which decides what the confirmation offers.
 */
class SkinActionListener(val listener: SkinClickListener, val skin: StoreSkinItem, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.invoke(skin)
    }
}
