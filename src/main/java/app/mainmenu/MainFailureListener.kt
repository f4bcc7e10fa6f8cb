/*
 * Reacts to a failed Task according to its action code. Code 0 quietly hides the updates badge,
 * code 1 logs the Firestore error and shows a toast about the guide, and any other code shows a
 * toast about the news list.
 */
package app.mainmenu

import android.util.Log
import android.view.View
import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.main.MainActivity

class MainFailureListener(
    private val activity: MainActivity,
    private val action: Int
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        when (action) {
            0 -> activity.tvUpdatesBadge.visibility = View.GONE
            1 -> {
                Log.e("GuiaBingoError", "Falló la consulta a Firestore: ", e)
                activity.showCustomToast(R.color.error_red, "Error al cargar la guía.")
            }
            else -> activity.showCustomToast(R.color.error_red, "Error al cargar novedades.")
        }
    }

}
