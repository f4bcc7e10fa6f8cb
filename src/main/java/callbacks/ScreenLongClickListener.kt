package callbacks

import android.view.View
import com.draridor.bingowin.ui.auth.AuthActivity

/**
 * A long press on the logo opens the email (admin) login.
 */
class ScreenLongClickListener(private val activity: AuthActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        activity.startEmailLogin()
        return true
    }
}
