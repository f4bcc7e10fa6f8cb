package app.auth

import com.draridor.bingowin.ui.auth.AuthActivity
import com.draridor.bingowin.ui.main.MainActivity
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * Follows Play's update download: once it is downloaded, the screen offers to install it. Type 0
 * wraps an AuthActivity, any other type a MainActivity.
 */
class ScreenListener(val target: Any, val type: Int) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() != InstallStatus.DOWNLOADED) return
        when (type) {
            0 -> (target as AuthActivity).showUpdateSnackbar()
            else -> (target as MainActivity).showSnackbar()
        }
    }
}
