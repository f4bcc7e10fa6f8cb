package callbacks

import androidx.core.content.pm.PackageInfoCompat
import app.auth.UpdatePromptRunnable
import com.draridor.bingowin.ui.auth.AuthActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.firestore.DocumentSnapshot

/**
 * The sign-in screen's update checks. Kind 0 reads public_site_content/app_config: a
 * latest_version_code above the installed one keeps apk_url for the download button and shows the
 * update prompt, which force_update makes mandatory. Kind 1 (onStart) starts Play's flexible
 * update when one is available; kind 2 (onResume) offers to install one Play has downloaded.
 */
class AuthTaskCallback(private val activity: AuthActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val config = result as DocumentSnapshot
                val latest = config.getLong("latest_version_code") ?: return
                val installed = PackageInfoCompat.getLongVersionCode(
                    activity.packageManager.getPackageInfo(activity.packageName, 0)
                )
                if (latest > installed) {
                    activity.pendingText = config.getString("apk_url") ?: ""
                    activity.runOnUiThread(UpdatePromptRunnable(activity, config.getBoolean("force_update") == true, 0))
                }
            }
            1 -> {
                val info = result as AppUpdateInfo
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    activity.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, activity.updateRequestCode)
                }
            }
            else -> {
                val info = result as AppUpdateInfo
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    activity.showUpdateSnackbar()
                }
            }
        }
    }
}
