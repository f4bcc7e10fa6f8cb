package app.store.data

import android.widget.Toast
import com.draridor.bingowin.ui.store.StoreActivity

/**
 * A failed store load: the loader is hidden and the reason shown, so the screen is not left
 * waiting.
 */
fun reportError(activity: StoreActivity, e: Exception) {
    activity.getPointsViewModel().hideLoading()
    Toast.makeText(activity, "Error: " + e.message, Toast.LENGTH_LONG).show()
}
