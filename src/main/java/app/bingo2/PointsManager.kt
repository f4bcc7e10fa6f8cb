package app.bingo2

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import com.draridor.bingowin.R

/**
 * The screen's global loader: a dialog that can't be cancelled, shown while a load or a write runs.
 * show/start/update bring it up (a second call while it shows is ignored); every other call takes
 * it down. The map passed in is the equipped skin the screen holds at the time.
 */
class PointsManager(private val activity: Activity) {

    var dialog: Dialog? = null

    fun show(skin: Map<*, *>?) {
        if (dialog?.isShowing == true || activity.isFinishing) return
        val loader = Dialog(activity)
        loader.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loader.setContentView(R.layout.dialog_loading)
        loader.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loader.setCancelable(false)
        loader.findViewById<TextView>(R.id.loadingText).text = "Cargando..."
        dialog = loader
        loader.show()
    }

    fun start(skin: Map<*, *>?) = show(skin)

    fun update(skin: Map<*, *>?) = show(skin)

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }

    fun dismiss() = hide()

    fun stop() = hide()

    fun reset() = hide()

    fun clear() = hide()

    fun refresh() = hide()

    fun removePending() = hide()
}
