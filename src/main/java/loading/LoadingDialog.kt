package loading

import android.app.Activity
import app.bingo2.ActivityClickListener

/**
 * The dinámica screen's loading dialog: the screens' one loading dialog under the name its callers
 * use; dismiss takes it down.
 */
class LoadingDialog(activity: Activity) : ActivityClickListener(activity, false) {

    fun dismiss() = hideLoading()
}
