package app.bingo2

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import com.draridor.bingowin.R

/**
 * The store's global loader: a loading dialog over the screen while the points and skins load,
 * and while an equip or a purchase is in flight.
 */
class PointsViewModel(private val activity: Activity) {
    private var dialog: Dialog? = null

    /**
     * Null points mean the balance is being loaded again, so the loader is shown.
     */
    fun setPoints(points: Long?) {
        if (points == null) showLoading(null)
    }

    /**
     * A call while the dialog is showing is ignored. A null message shows "Cargando...".
     */
    fun showLoading(message: String?) {
        if (dialog?.isShowing == true || activity.isFinishing) return
        val loading = Dialog(activity)
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loading.setContentView(R.layout.dialog_loading)
        loading.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loading.setCancelable(false)
        loading.findViewById<TextView>(R.id.loadingText).text = message ?: "Cargando..."
        dialog = loading
        loading.show()
    }

    fun hideLoading() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * The fresh data is on screen, so the loader is hidden.
     */
    fun refresh() {
        hideLoading()
    }
}
