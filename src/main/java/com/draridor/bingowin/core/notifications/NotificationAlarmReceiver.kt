package com.draridor.bingowin.core.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Receives the reminder alarms that NotificationScheduler sets; its own issue fills in the work
// each action starts
class NotificationAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
