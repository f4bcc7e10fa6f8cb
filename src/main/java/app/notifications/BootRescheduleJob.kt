package app.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log

/**
 * BootRescheduleJob
 *
 * Tras el reinicio del dispositivo vuelve a programar las alarmas
 * llamando a [NotificationScheduler.scheduleNotifications] y siempre
 * finaliza el [BroadcastReceiver.PendingResult].
 */
class BootRescheduleJob(
    private val appContext: Context,
    private val pendingResult: BroadcastReceiver.PendingResult
) {

    /**
     * Scheduling failures are only logged, never rethrown, so the boot broadcast completes
     * normally either way.
     */
    suspend fun execute() {
        try {
            NotificationScheduler.scheduleNotifications(appContext)
            Log.d("BootReceiver", "Alarmas reprogramadas con éxito después del reinicio.")
        } catch (e: Exception) {
            Log.e("BootReceiver", "Error al reprogramar alarmas en el reinicio", e)
        } finally {
            // Runs on success and failure alike, so the pending broadcast result is always
            // released.
            pendingResult.finish()
        }
    }
}
