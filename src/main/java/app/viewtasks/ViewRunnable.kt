package app.viewtasks

import android.view.View

/**
 * Brings a pressed view back to its full size.
 */
class ViewRunnable(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        view.animate().scaleX(1f).scaleY(1f).setDuration(100L).start()
    }
}
