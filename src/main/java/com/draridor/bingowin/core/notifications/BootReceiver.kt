package com.draridor.bingowin.core.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notifications.BootRescheduleJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Alarms do not survive a restart: after boot the reminders are scheduled again.
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        // Notifications switched off in the settings stay off: their alarms were cancelled.
        if (!context.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
                .getBoolean("app_notifications_enabled", true)) return
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            BootRescheduleJob(context.applicationContext, pendingResult).execute()
        }
    }
}
