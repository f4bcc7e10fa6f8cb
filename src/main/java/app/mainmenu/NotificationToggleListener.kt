package app.mainmenu

import android.content.SharedPreferences
import android.widget.CompoundButton

/**
 * Stores one notification category switch of the settings dialog; the index picks the key in the
 * order of the dialog's switches (0 dinámica, 1 pending, 2 game start, 3 payments, else admin
 * alerts).
 */
class NotificationToggleListener(
    private val prefs: SharedPreferences,
    private val index: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val key = when (index) {
            0 -> "notif_dinamica_enabled"
            1 -> "notif_pending_enabled"
            2 -> "notif_start_enabled"
            3 -> "notif_payments_enabled"
            else -> "notif_admin_alerts_enabled"
        }
        prefs.edit().putBoolean(key, isChecked).apply()
    }
}
