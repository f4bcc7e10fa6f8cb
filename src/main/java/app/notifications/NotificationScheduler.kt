/*
 * Schedules six daily exact alarms, each broadcasting its own action to NotificationAlarmReceiver.
 * scheduleNotifications checks the exact-alarm permission and reads optional "HH:mm" times from
 * the Firestore document app_config/notifications, keeping built-in defaults when a field is
 * missing or the read fails. It splits each time with parseTimes and hands the hour and minute to
 * scheduleDailyAlarm. Each alarm is a single trigger, not a repeating one. cancelAlarm finds an
 * alarm only by the same action and request code used to schedule it.
 */
package app.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.draridor.bingowin.core.notifications.NotificationAlarmReceiver
import java.util.Calendar
import kotlinx.coroutines.tasks.await

object NotificationScheduler {

    suspend fun scheduleNotifications(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        
        // On Android 12 and later, exact alarms need permission. If it is denied, the method
        // returns before reading config, so no alarm is scheduled or replaced. Earlier versions
        // always proceed.
        val puedeProgramar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            am.canScheduleExactAlarms()
        } else {
            true
        }

        if (!puedeProgramar) return

        var timePendingTarde = "13:00"
        var timePendingNoche = "19:00"
        var timeGameTarde = "14:00"
        var timeGameNoche = "20:00"
        var timeDinamica = "17:00"
        var timeRoulette = "12:00"

        // A failed read only logs, leaving all six defaults. Each field falls back on its own when
        // null, so the document can override any subset of times.
        try {
            val doc = Firebase.firestore.collection("app_config").document("notifications").get().await()
            if (doc != null && doc.exists()) {
                timePendingTarde = doc.getString("pending_time_afternoon") ?: timePendingTarde
                timePendingNoche = doc.getString("pending_time_evening") ?: timePendingNoche
                timeGameTarde = doc.getString("game_start_time_afternoon") ?: timeGameTarde
                timeGameNoche = doc.getString("game_start_time_evening") ?: timeGameNoche
                timeDinamica = doc.getString("dinamica_start_time") ?: timeDinamica
                timeRoulette = doc.getString("roulette_start_time") ?: timeRoulette
            }
        } catch (e: Exception) {
            Log.e("NotificationScheduler", "Error leyendo config", e)
        }

        // These calls sit outside the try block. A value such as "7pm" makes parseTimes throw
        // NumberFormatException, and "7" makes the [1] index throw. Either exception leaves the
        // method before any alarm is scheduled.
        val pendTarde = parseTimes(timePendingTarde)
        val pendNoche = parseTimes(timePendingNoche)
        val gameTarde = parseTimes(timeGameTarde)
        val gameNoche = parseTimes(timeGameNoche)
        val dinamica = parseTimes(timeDinamica)
        val roulette = parseTimes(timeRoulette)

        // Pendientes
        scheduleDailyAlarm(context, alarmManager, pendTarde[0], pendTarde[1], "ACTION_CHECK_PENDING_TARDE", 101)
        scheduleDailyAlarm(context, alarmManager, pendNoche[0], pendNoche[1], "ACTION_CHECK_PENDING_NOCHE", 102)
        
        // Inicios
        scheduleDailyAlarm(context, alarmManager, gameTarde[0], gameTarde[1], "ACTION_GAME_START_TARDE", 103)
        // Request codes need not follow call order. Each action must keep its own code, so a later
        // run replaces its alarm and cancelAlarm can still find it.
        scheduleDailyAlarm(context, alarmManager, gameNoche[0], gameNoche[1], "ACTION_GAME_START_NOCHE", 105)

        // Secretos
        scheduleDailyAlarm(context, alarmManager, dinamica[0], dinamica[1], "ACTION_DINAMICA_SECRET", 104)

        // Ruleta
        scheduleDailyAlarm(
            context,
            alarmManager,
            roulette[0],
            roulette[1],
            "ACTION_ROULETTE_TARDE",
            106   // requestCode único, libre de los existentes (101-105)
        )

        Log.d("NotificationScheduler", "Alarmas programadas (Pendientes e Inicios por turno).")
    }

    fun scheduleDailyAlarm(
        context: Context,
        alarmManager: AlarmManager,
        hour: Int,
        minute: Int,
        action: String,
        requestCode: Int
    ) {
        val intent = Intent(context, NotificationAlarmReceiver::class.java).apply {
            this.action = action
        }
        // FLAG_UPDATE_CURRENT reuses the PendingIntent matching this action and request code.
        // Setting an alarm with an equal PendingIntent replaces the earlier one instead of adding
        // another.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags)

        // Example: at 15:30 with hour 14, the calendar gives today 14:00:00, which is past, so it
        // moves to tomorrow 14:00. With hour 20 it stays today 20:00. A time equal to now also
        // moves a day forward. Milliseconds are not zeroed.
        val calendar: Calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            if (timeInMillis <= System.currentTimeMillis()) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }

        // A SecurityException, for example when the permission is withdrawn after the check, is
        // logged. Only this alarm is skipped, and later calls still run.
        try {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                pendingIntent
            )
        } catch (e: SecurityException) {
            Log.e("NotificationScheduler", "Error seguridad alarma", e)
        }
    }

    fun cancelAlarm(context: Context, alarmManager: AlarmManager, action: String, requestCode: Int) {
        val intent = Intent(context, NotificationAlarmReceiver::class.java).apply {
            this.action = action
        }
        // FLAG_NO_CREATE makes getBroadcast return null when no matching PendingIntent exists, so
        // cancelling an alarm that was never scheduled does nothing.
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags)
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
        }
    }

    // Función auxiliar para convertir "HH:mm" en la lista de sus números
    fun parseTimes(timeString: String): List<Int> {
        // "09:05" gives [9, 5]; leading zeros parse fine.
        return timeString.split(":").map { it.toInt() }
    }
}
