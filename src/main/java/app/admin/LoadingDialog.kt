/*
 * Keeps a single loading overlay for the whole app in one object. show builds and displays it
 * unless one is already visible, and schedules a delayed task on the main-thread handler. dismiss
 * cancels that task and closes the dialog.
 */
package app.admin

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import app.dispatch2.DispatchRunnable
import com.draridor.bingowin.R

object LoadingDialog {
    var dialog: Dialog? = null
    @JvmField
    var dismissTask: DispatchRunnable? = null
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun dismiss() {
        // Cancelling the pending task first keeps it from running after the overlay is gone.
        val pending = dismissTask
        if (pending != null) {
            handler.removeCallbacks(pending)
        }
        val current = dialog
        if (current != null && current.isShowing) {
            // Errors while closing are logged instead of thrown.
            try {
                val toClose = dialog
                toClose?.dismiss()
            } catch (e: Exception) {
                Log.e("LoadingDialog", "Error al cerrar", e)
            }
        }
        // Cleared even when nothing was showing, so the next show builds a fresh dialog.
        dialog = null
    }

    @JvmStatic
    fun show(context: Context, message: String) {
        val current = dialog
        // A second call while the overlay is visible is ignored, message included.
        if (current != null && current.isShowing) return

        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        val textView = view.findViewById<TextView>(R.id.loadingText)
        textView.text = message
        // The no-title feature has to be requested before setContentView.
        dialog = Dialog(context).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
        dialog?.setContentView(view)

        val created = dialog
        if (created != null) {
            val window: Window? = created.window
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Back presses and outside taps cannot close it; only dismiss does.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnDismissListener(DismissCleanupListener())
        dialog?.show()

        val pending = dismissTask
        if (pending != null) {
            handler.removeCallbacks(pending)
        }

        // Tarea programada a los 5 segundos sobre el texto del diálogo
        val task = DispatchRunnable(12, textView, message)
        // Kept so the next show or dismiss can cancel it.
        dismissTask = task
        handler.postDelayed(task, 5000L)
    }
}
