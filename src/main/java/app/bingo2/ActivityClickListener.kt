package app.bingo2

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.draridor.bingowin.R

/**
 * A screen's loading dialog: shown while the screen's data loads and hidden once it has arrived.
 * Back or a touch outside also closes it.
 */
open class ActivityClickListener(private val activity: Activity) {
    private var dialog: Dialog? = null

    /**
     * A call while the dialog is showing is ignored. A null message shows "Cargando...".
     */
    fun show(message: String?) {
        if (dialog?.isShowing == true) return
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null)
        view.findViewById<TextView>(R.id.loadingText).text = message ?: "Cargando..."
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            show()
        }
    }

    fun hideLoading() {
        dialog?.dismiss()
        dialog = null
    }
}
