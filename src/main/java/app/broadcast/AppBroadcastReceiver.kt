package app.broadcast

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
// Left out: kind 0 (Play Core's own install-state receiver, whose state class is package-private),
// kind 3 and the else kinds (WorkManager's constraint trackers); the app registers none of them.
/*
import app.logging.AppLogger
import com.google.android.play.core.install.zza
*/
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.auth.AuthActivity
import com.draridor.bingowin.ui.main.MainActivity
import app.auth.AuthClickListener
/*
import app.auth.ScreenListener
*/
import app.mainmenu.MainMenuClickListener
/*
import app.recycler.RefreshTarget
import app.playupdate.ListenerRegistry
import app.devicestate.BatteryTag
import app.devicestate.PowerStateTracker
import app.devicestate.PowerTag
import app.devicestate.StorageTag
*/

// BroadcastReceiver agrupado en un solo archivo
class AppBroadcastReceiver(
    val target: Any,
    val kind: Int
) : BroadcastReceiver() {
    /**
     * The meaning of target depends on kind (0 ListenerRegistry, 1 AuthActivity, 2 MainActivity, 3
     * RefreshTarget, other PowerStateTracker). A mismatched pair throws ClassCastException.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            /*
            0 -> {
                val listenerRegistry = target as ListenerRegistry
        val logger = listenerRegistry.logger
        // Requires non-null context and intent. Broadcasts for another package name are only
        // logged and never reach listeners.
        if (context!!.getPackageName() != intent!!.getStringExtra("package.name")) {
            logger.log(
                "ListenerRegistryBroadcastReceiver received broadcast for third party app: %s",
                intent.getStringExtra("package.name")
            )
        } else {
            logger.log("List of extras in received intent:")
            // Requires the intent to carry an extras bundle, because !! throws on a null one.
            for (key in intent.getExtras()!!.keySet()) {
                logger.log("Key: %s; value: %s", key, intent.getExtras()!!.get(key))
            }
            logger.log("List of extras in received intent needed by fromUpdateIntent:")
            logger.log("Key: %s; value: %s", "install.status", intent.getIntExtra("install.status", 0))
            logger.log("Key: %s; value: %s", "error.code", intent.getIntExtra("error.code", 0))
            // Missing extras default to 0 here, and the package name to null.
            val installState = zza(
                intent.getIntExtra("install.status", 0),
                intent.getLongExtra("bytes.downloaded", 0),
                intent.getLongExtra("total.bytes.to.download", 0),
                intent.getIntExtra("error.code", 0),
                intent.getStringExtra("package.name"),
            )
            logger.log("ListenerRegistryBroadcastReceiver.onReceive: %s", installState)
            // Iterates a copy taken under the registry lock, so a listener that changes the set
            // during its callback does not disturb the loop. The set copy also notifies equal
            // listeners only once.
            synchronized(listenerRegistry) {
                for (listener in HashSet<ScreenListener>(listenerRegistry.listeners)) {
                    // Listener type 0 must wrap an AuthActivity and any other type a MainActivity.
                    // Both react only when the state's a field is 11.
                    when (listener.type) {
                        0 -> {
                            val listener = listener.target as AuthActivity
                            if (installState.a == 11) {
                                listener.showSnackbarReadyToInstall()
                            }
                        }

                        else -> {
                            val listener = listener.target as MainActivity
                            if (installState.a == 11) {
                                listener.showSnackbar()
                            }
                        }
                    }
                }
            }
        }
            }
            */
            1 -> {
                val activity = target as AuthActivity
                // Only the download whose id was saved under UPDATE_DOWNLOAD_ID turns the button
                // into an install action. Other completions are ignored.
                val receivedId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                val sharedPref = context?.getSharedPreferences("BINGO_PREFS", Context.MODE_PRIVATE)
                val savedAuthId = sharedPref?.getLong("UPDATE_DOWNLOAD_ID", -1L)

                if (receivedId == savedAuthId) {
                    // If the dialog or button is absent, the safe calls skip the update silently.
                    val downloadBtn = activity.downloadDialog?.findViewById<AppCompatButton>(R.id.btn_download_update)
                    downloadBtn?.apply {
                        isEnabled = true
                        alpha = 1.0f
                        text = "INSTALAR ACTUALIZACIÓN"
                        setBackgroundResource(R.drawable.button_bg_green)
                        setTextColor(ContextCompat.getColor(this.context, R.color.black))
                        // Swaps the click action, so the same button now installs instead of
                        // downloading.
                        setOnClickListener(AuthClickListener(activity, 6))
                    }
                }
            }
            2 -> {
                val activity = target as MainActivity
                val receivedId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                val sharedPref = context?.getSharedPreferences("BINGO_PREFS", Context.MODE_PRIVATE)
                val savedId = sharedPref?.getLong("UPDATE_DOWNLOAD_ID", -1L)
                if (receivedId == savedId) {
                    // Same flow as kind 1, but for the main menu dialog and its own listener code.
                    val btnDownload = activity.downloadDialog?.findViewById<AppCompatButton>(R.id.btn_download_update)
                    btnDownload?.apply {
                        isEnabled = true
                        alpha = 1.0f
                        text = "INSTALAR ACTUALIZACIÓN"
                        setBackgroundResource(R.drawable.button_bg_green)
                        setTextColor(ContextCompat.getColor(this.context, R.color.black))
                        setOnClickListener(MainMenuClickListener(activity, 18))
                    }
                }
            }
            /*
            3 -> {
                (target as RefreshTarget).refresh()
            }
            else -> {
                // Throws IllegalStateException if the intent is null.
                checkNotNull(intent)
                val tracker = target as PowerStateTracker
                when (tracker.trackerType) {
                    0 -> {
                        // Intents without an action are dropped. Actions not listed below are
                        // logged but leave the tracker unchanged.
                        val action = intent.action ?: return

                        AppLogger.instance().log(PowerTag.TAG, "Received $action")

                        when (action) {
                            // Plug events and charging events both report the same boolean, so
                            // either source can drive the state.
                            Intent.ACTION_POWER_CONNECTED -> tracker.update(true)
                            Intent.ACTION_POWER_DISCONNECTED -> tracker.update(false)
                            BatteryManager.ACTION_CHARGING -> tracker.update(true)
                            BatteryManager.ACTION_DISCHARGING -> tracker.update(false)
                        }
                    }
                    1 -> {
                        intent.action ?: return
                        AppLogger.instance().log(BatteryTag.TAG, "Received ${intent.action}")
                        when (intent.action) {
                            // true means the battery is okay and false means it is low.
                            Intent.ACTION_BATTERY_LOW -> tracker.update(false)
                            Intent.ACTION_BATTERY_OKAY -> tracker.update(true)
                        }
                    }
                    else -> {
                        intent.action ?: return
                        AppLogger.instance().log(StorageTag.TAG, "Received ${intent.action}")
                        when (intent.action) {
                            // true means storage is OK and false means it is low.
                            Intent.ACTION_DEVICE_STORAGE_LOW -> tracker.update(false)
                            Intent.ACTION_DEVICE_STORAGE_OK -> tracker.update(true)
                        }
                    }
                }
            }
            */
        }
    }
}
