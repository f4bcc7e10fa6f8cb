package app.bingo2

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.draridor.bingowin.R

/**
 * A screen's loading dialog: shown while the screen's data loads and hidden once it has arrived.
 * A cancelable one also closes on Back or a touch outside. The screens' other loaders
 * (PointsManager, PointsViewModel, BingoStatusHelper, StatsHelper) are this dialog under the names
 * their callers use.
 */
open class ActivityClickListener(private val activity: Activity, private val cancelable: Boolean = true) {
    var loadingDialog: Dialog? = null

    /**
     * A call while the dialog is showing, or once the screen is finishing, is ignored. A null
     * message shows "Cargando...".
     */
    fun show(message: String?) {
        if (loadingDialog?.isShowing == true || activity.isFinishing) return
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null)
        view.findViewById<TextView>(R.id.loadingText).text = message ?: "Cargando..."
        loadingDialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setCancelable(cancelable)
            show()
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
