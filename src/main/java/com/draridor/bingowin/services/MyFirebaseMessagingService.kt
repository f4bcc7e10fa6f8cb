/*
 * Turns each incoming push message into at most one local notification, filtered by switches
 * stored in the MyCardViewerPrefs preferences. onMessageReceived first checks the master switch
 * and sets up the reminder channel, then handles only messages that carry a data payload. A
 * GAME_ENDED type gets a winner or game-over notice with fixed ids. Any other payload becomes a
 * general notice whose title, text and tap target come from data keys, falling back to the
 * notification part. Broadcast and payment notices each have their own switch, and every switch
 * that was never set counts as on; onNewToken only logs the new token.
 */
package com.draridor.bingowin.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notifications.createReminderChannel
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.deeplink.DeepLinkDispatcherActivity
import com.draridor.bingowin.ui.main.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    val logTag = "MyFirebaseMsgService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(logTag, "Notificación recibida de: ${remoteMessage.from}")
        val prefs = getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
        val masterSwitch = prefs.getBoolean("app_notifications_enabled", true)

        if (!masterSwitch) {
            Log.d(logTag, "Notificación ignorada: Switch maestro desactivado.")
            return
        }

        // Runs before any notice is posted on the BINGO_REMINDERS channel, so whatever setup it
        // does is in place first.
        createReminderChannel(this)

        // A message with an empty data map shows nothing at all, even if it carries a notification
        // title and body.
        if (remoteMessage.data.isNotEmpty()) {

            Log.d(logTag, "Payload de datos: ${remoteMessage.data}")

            val notificationType = remoteMessage.data["type"]

            if (notificationType == "GAME_ENDED") {

                // Game-end notices share the notif_start_enabled switch; turning it off drops both
                // the winner notice and the game-over notice.
                val startNotifsEnabled = prefs.getBoolean("notif_start_enabled", true)
                if (!startNotifsEnabled) {
                    Log.d(logTag, "Notificación de fin de juego ignorada por preferencia del usuario.")
                    return // Cortamos la ejecución aquí si el usuario lo apagó
                }

                // A missing gameId falls back to "noche", and only the exact value "tarde" gives
                // the afternoon label, so "TARDE" or any other value reads as NOCHE.
                val gameId = remoteMessage.data["gameId"] ?: "noche"
                // Only the exact string "true" counts as a win; "True" or "1" take the game-over
                // branch.
                val isWinner = remoteMessage.data["isWinner"] == "true"
                val amountWon = remoteMessage.data["amountWon"]

                if (isWinner) {
                    val winnerIntent = Intent(this, MainActivity::class.java).apply {
                        // NEW_TASK is required to start an activity from a service context, and
                        // CLEAR_TASK drops the existing task so MainActivity opens fresh with the
                        // GAME destination extra.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("NAVIGATE_TO_DESTINATION", "GAME")
                    }
                    // Request code 8 differs from the game-over intent's 9, so the two
                    // PendingIntents stay separate; FLAG_UPDATE_CURRENT refreshes the extras of an
                    // existing one with the same code.
                    val winPendingIntent = PendingIntent.getActivity(
                        this, 8, winnerIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    val winTitle = "¡FELICIDADES! GANASTE EL BINGO 🏆"
                    val gameName = if (gameId == "tarde") "de la TARDE" else "de la NOCHE"
                    // Example: amountWon "150" gives "¡Ganaste 150 Bs!", while a null or empty
                    // amount gives the generic winners line.
                    val formattedAmount = if (!amountWon.isNullOrEmpty()) "¡Ganaste $amountWon Bs!" else "¡Eres uno de los ganadores!"

                    val winBody = "Has ganado en el juego $gameName. $formattedAmount. Entra ahora para reclamar tu premio. 🤑"

                    val winBuilder = NotificationCompat.Builder(this, "BINGO_REMINDERS")
                        .setSmallIcon(R.drawable.ic_bingo_notification)
                        .setContentTitle(winTitle)
                        .setContentText(winBody)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(winBody))
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_EVENT)
                        .setContentIntent(winPendingIntent)
                        .setAutoCancel(true)

                    val winNotification = winBuilder.build()
                    // The pattern is set on the built Notification, not on the builder, and
                    // alternates wait and vibrate durations in milliseconds, starting with a zero
                    // wait.
                    winNotification.vibrate = longArrayOf(0, 500, 200, 500, 200, 1000)

                    try {
                        // The fixed id 777 means a later win notice replaces one still showing
                        // instead of stacking; a SecurityException from a refused post is logged
                        // and the notice is dropped.
                        NotificationManagerCompat.from(this).notify(777, winNotification)
                    } catch (e: SecurityException) {
                        Log.e("NotificationUtils", "Error mostrando victoria", e)
                    }

                } else {
                    val defaultIntent = Intent(this, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("NAVIGATE_TO_DESTINATION", "GAME")
                    }
                    val defaultPendingIntent = PendingIntent.getActivity(
                        this, 9, defaultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    val gameName = if (gameId == "tarde") "de la TARDE" else "de la NOCHE"
                    val defaultTitle = "El Bingo $gameName ha finalizado 🏁"
                    val defaultBody = "El juego ha terminado. Toca aquí para ver la lista oficial de ganadores. 📋"

                    val defaultBuilder = NotificationCompat.Builder(this, "BINGO_REMINDERS")
                        .setSmallIcon(R.drawable.ic_bingo_notification)
                        .setContentTitle(defaultTitle)
                        .setContentText(defaultBody)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(defaultBody))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(defaultPendingIntent)
                        .setAutoCancel(true)

                    try {
                        // The fixed id 778 is separate from the win id, so a game-over notice
                        // never replaces a win notice, but repeated game-over notices replace each
                        // other.
                        NotificationManagerCompat.from(this).notify(778, defaultBuilder.build())
                    } catch (e: SecurityException) {
                        Log.e("NotificationUtils", "Error mostrando fin de juego", e)
                    }
                }
                // This return keeps GAME_ENDED messages out of the general path below.
                return
            }

            // Each field prefers the data key, then the notification part, then a fixed default;
            // for example, no custom_title and no notification title gives "Bingo WIN".
            val title = remoteMessage.data["custom_title"] ?: remoteMessage.notification?.title ?: "Bingo WIN"
            val body = remoteMessage.data["custom_message"] ?: remoteMessage.notification?.body ?: "Tienes un nuevo mensaje."
            val destination = remoteMessage.data["destination"]
            val actionLink = remoteMessage.data["actionLink"]

            val senderTopic = remoteMessage.from
            // A message counts as a broadcast if the sender contains "broadcast" (for example, a
            // topic name) or if the destination is BROADCAST; either way the admin-alerts switch
            // decides.
            val isBroadcast = (senderTopic?.contains("broadcast") == true) || (destination == "BROADCAST")
            if (isBroadcast) {
                val adminAlertsEnabled = prefs.getBoolean("notif_admin_alerts_enabled", true)
                if (!adminAlertsEnabled) {
                    Log.d(logTag, "Aviso de Admin silenciado por el usuario.")
                    return
                }
            }

            // The net effect of the three checks is that a notice counts as payment-related when
            // its destination is ADMIN_PAYMENTS or its title contains "Pago" in any letter case,
            // as in "PAGO recibido". A broadcast payment notice must pass both switches.
            var isPaymentRelated = false

            // ESCUDO 1: Por el destino
            if (destination == "ADMIN_PAYMENTS") {
                isPaymentRelated = true
            }
            // ESCUDO 2: Por el destino Y el Título
            else if (destination == "MY_CARDS" && title.contains("Pago", ignoreCase = true)) {
                isPaymentRelated = true
            }
            // ESCUDO 3: Directamente por el Título
            else if (title.contains("Pago", ignoreCase = true)) {
                isPaymentRelated = true
            }

            if (isPaymentRelated) {
                val paymentAlertsEnabled = prefs.getBoolean("notif_payments_enabled", true)
                if (!paymentAlertsEnabled) {
                    Log.d(logTag, "Notificación de pago silenciada por el usuario.")
                    return
                }
            }

            var pendingIntent: PendingIntent? = null

            // Tap targets are chosen in this order: a non-empty actionLink wins over destination,
            // then ADMIN_PAYMENTS opens the admin panel, and anything else opens MainActivity.
            if (!actionLink.isNullOrEmpty()) {
                val deepLinkIntent = Intent(this, DeepLinkDispatcherActivity::class.java).apply {
                    // actionLink is appended unchanged to the base, so a value like "/play" yields
                    // a URI whose path is /play, which DeepLinkDispatcherActivity routes on.
                    data = Uri.parse("https://app.example$actionLink")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                // The time-based request code gives each deep-link PendingIntent its own slot, so
                // one link's URI does not overwrite that of another notice still showing.
                pendingIntent = PendingIntent.getActivity(
                    this,
                    System.currentTimeMillis().toInt(),
                    deepLinkIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
            else if (destination == "ADMIN_PAYMENTS") {
                val intent = Intent(this, AdminActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra("START_SECTION", "payments") // <-- LE DECIMOS A ANDROID QUE ABRA EL PANEL DE PAGOS
                }
                // Fixed codes 10 and 11 mean that, through FLAG_UPDATE_CURRENT, the newest admin
                // or main notice's extras replace those of earlier notices using the same code.
                pendingIntent = PendingIntent.getActivity(this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            else {
                val intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // Without a destination, no NAVIGATE_TO_DESTINATION extra is added.
                    if (destination != null) {
                        putExtra("NAVIGATE_TO_DESTINATION", destination)
                    }
                }
                pendingIntent = PendingIntent.getActivity(this, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }

            val notificationBuilder = NotificationCompat.Builder(this, "BINGO_REMINDERS")
                .setSmallIcon(R.drawable.ic_bingo_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

            val notificationManager = NotificationManagerCompat.from(this)
            try {
                // A time-based id lets general notices stack instead of replacing each other.
                notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
            } catch (e: SecurityException) {
                Log.e(logTag, "No se pudo mostrar la notificación por falta de permisos.", e)
            }
        }
    }

    override fun onNewToken(token: String) {
        // The token is only logged; nothing here stores it or sends it anywhere.
        Log.d(logTag, "Nuevo token de FCM generado: $token")
    }
}
