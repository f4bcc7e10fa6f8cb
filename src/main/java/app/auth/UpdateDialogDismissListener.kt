package app.auth

import android.content.DialogInterface
import com.draridor.bingowin.ui.auth.AuthActivity
import com.draridor.bingowin.ui.main.MainActivity

/**
 * The update prompt closed: the screen forgets it, so the download receiver no longer updates it.
 * Kind 0 expects an AuthActivity, any other kind a MainActivity.
 */
class UpdateDialogDismissListener(private val activity: Any, private val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> (activity as AuthActivity).downloadDialog = null
            else -> (activity as MainActivity).downloadDialog = null
        }
    }
}
