/*
 * Handles a switch change in one of three modes set at construction. The three-argument
 * constructor fixes mode 2 with a MainActivity target, while the four-argument one takes any
 * target and mode. Modes 0 and 1 save the switch under "app_voice_enabled", show or hide the
 * linked button, and store the value on the activity or in a BooleanRef. Any other mode manages
 * notifications. Turning it on first checks the runtime notification permission and the
 * exact-alarm permission, and rolls the switch back if either is missing. Turning it off cancels
 * the scheduled alarms.
 */
package app.bingo.game

import android.app.AlarmManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.notifications.NotificationScheduler
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.game.BingoGameActivity
import com.draridor.bingowin.ui.main.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class SwitchToggleListener : CompoundButton.OnCheckedChangeListener {
    private val prefs: SharedPreferences
    private val view: ImageButton
    private val mode: Int
    /**
     * The type depends on the mode: BingoGameActivity for 0, Ref.BooleanRef for 1, and
     * MainActivity otherwise. A mismatched pair fails the cast in onCheckedChanged.
     */
    private val target: Any

    constructor(
        view: ImageButton,
        activity: MainActivity,
        prefs: SharedPreferences
    ) : super() {
        this.mode = 2
        this.view = view
        this.target = activity
        this.prefs = prefs
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (this.mode) {
            0 -> {
                val activity = this.target as BingoGameActivity
                activity.voiceEnabled = isChecked
                prefs.edit().putBoolean("app_voice_enabled", isChecked).apply()
                // The linked button is visible only while the switch is on.
                this.view.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
                return
            }

            1 -> {
                val isNotificationsActive = this.target as Ref.BooleanRef
                // Writes through the shared reference, so any code holding the same BooleanRef
                // sees the new value.
                isNotificationsActive.element = isChecked
                prefs.edit().putBoolean("app_voice_enabled", isChecked).apply()
                this.view.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
                return
            }

            else -> {
                this.view.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
                val mainActivity = this.target as MainActivity
                if (isChecked) {
                    // On API 33 and above, posting notifications needs a runtime permission. When
                    // it is missing, a request is launched and the switch is turned back off.
                    if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
                            mainActivity,
                            "android.permission.POST_NOTIFICATIONS"
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        mainActivity.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                        // Unchecking here notifies the button's listener again with false, so the
                        // off branch also runs.
                        buttonView.isChecked = false
                        this.view.setVisibility(View.GONE)
                        return
                    }

                    // From API 31, exact alarms need a separate grant. Without it the dialog is
                    // shown and the switch is reverted in the same way.
                    if (Build.VERSION.SDK_INT >= 31) {
                        val alarmManager =
                            mainActivity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        if (!alarmManager.canScheduleExactAlarms()) {
                            mainActivity.showExactAlarmPermissionDialog()
                            buttonView.isChecked = false
                            this.view.setVisibility(View.GONE)
                            return
                        }
                    }

                    // The flag is saved only after both checks pass.
                    prefs.edit().putBoolean("app_notifications_enabled", true).apply()
                    // syncMainMenu runs in the activity's lifecycle scope, so it is cancelled if
                    // that lifecycle is destroyed.
                    mainActivity.lifecycleScope.launch {
                        mainActivity.syncMainMenu()
                    }
                    mainActivity.showCustomToast(R.color.status_success, "Avisos activados.")
                } else {
                    prefs.edit().putBoolean("app_notifications_enabled", false).apply()
                    val alarmManager2 =
                        mainActivity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // Each call passes the action name and request code of one alarm, and six
                    // alarms are cancelled in all.
                    NotificationScheduler.cancelAlarm(
                        mainActivity,
                        alarmManager2,
                        "ACTION_CHECK_PENDING_TARDE",
                        101
                    )
                    NotificationScheduler.cancelAlarm(
                        mainActivity,
                        alarmManager2,
                        "ACTION_CHECK_PENDING_NOCHE",
                        102
                    )
                    NotificationScheduler.cancelAlarm(
                        mainActivity,
                        alarmManager2,
                        "ACTION_GAME_START_TARDE",
                        103
                    )
                    NotificationScheduler.cancelAlarm(
                        mainActivity,
                        alarmManager2,
                        "ACTION_GAME_START_NOCHE",
                        105
                    )
                    NotificationScheduler.cancelAlarm(
                        mainActivity,
                        alarmManager2,
                        "ACTION_DINAMICA_SECRET",
                        104
                    )
                    NotificationScheduler.cancelAlarm(
                        mainActivity,
                        alarmManager2,
                        "ACTION_ROULETTE_TARDE",
                        106
                    )
                    mainActivity.showCustomToast(R.color.status_purple, "Avisos desactivados.")
                }
            }
        }
    }

    constructor(
        target: Any,
        preferences: SharedPreferences,
        view: ImageButton,
        mode: Int
    ) : super() {
        this.mode = mode
        this.target = target
        this.prefs = preferences
        this.view = view
    }
}
