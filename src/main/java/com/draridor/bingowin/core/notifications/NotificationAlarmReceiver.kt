package com.draridor.bingowin.core.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.notifications.BootRescheduleJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Receives the reminder alarms that NotificationScheduler sets: each action hands its check to a
// worker, then the alarms are set again for their next time.
class NotificationAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val request: OneTimeWorkRequest = when (intent.action) {
            "ACTION_CHECK_PENDING_TARDE" -> OneTimeWorkRequestBuilder<PendingCardWorker>()
                .setInputData(workDataOf("gameId" to "tarde")).build()
            "ACTION_CHECK_PENDING_NOCHE" -> OneTimeWorkRequestBuilder<PendingCardWorker>()
                .setInputData(workDataOf("gameId" to "noche")).build()
            "ACTION_GAME_START_TARDE" -> OneTimeWorkRequestBuilder<GameStartedWorker>()
                .setInputData(workDataOf("gameId" to "tarde")).build()
            "ACTION_GAME_START_NOCHE" -> OneTimeWorkRequestBuilder<GameStartedWorker>()
                .setInputData(workDataOf("gameId" to "noche")).build()
            "ACTION_DINAMICA_SECRET" -> OneTimeWorkRequestBuilder<EventNotificationWorker>()
                .setInputData(workDataOf("event" to "dinamica")).build()
            "ACTION_ROULETTE_TARDE" -> OneTimeWorkRequestBuilder<EventNotificationWorker>()
                .setInputData(workDataOf("event" to "ruleta")).build()
            else -> return
        }
        WorkManager.getInstance(context).enqueue(request)

        // Each alarm fires once; scheduling all of them again moves the one that just fired to
        // the same time tomorrow.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            BootRescheduleJob(context.applicationContext, pendingResult).execute()
        }
    }
}
