package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.draridor.bingowin.R
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.tasks.await

/**
 * Creates the "BINGO_REMINDERS" channel that push messages and reminders are posted on. Creating
 * it again only updates its name.
 */
fun createReminderChannel(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel("BINGO_REMINDERS", "Recordatorios de Bingo", NotificationManager.IMPORTANCE_HIGH)
        channel.enableVibration(true)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }
}

/**
 * Shows a reminder; a tap opens the app link path (such as "/micuenta") in this app, where
 * DeepLinkDispatcherActivity takes it and asks for sign-in first when nobody is signed in.
 */
fun showReminder(context: Context, notificationId: Int, title: String, body: String, path: String) {
    createReminderChannel(context)
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example$path")).apply {
        setPackage(context.packageName)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    val pendingIntent = PendingIntent.getActivity(
        context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val builder = NotificationCompat.Builder(context, "BINGO_REMINDERS")
        .setSmallIcon(R.drawable.ic_bingo_notification)
        .setContentTitle(title)
        .setContentText(body)
        .setStyle(NotificationCompat.BigTextStyle().bigText(body))
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
    try {
        // The id is fixed per reminder, so a newer one replaces the same kind still in the tray.
        NotificationManagerCompat.from(context).notify(notificationId, builder.build())
    } catch (e: SecurityException) {
        Log.e("NotificationScheduler", "Sin permiso para mostrar el recordatorio", e)
    }
}

/**
 * Counts the cards that the player with this phone holds for one session, over the reservations
 * whose payment status passes the test.
 */
suspend fun countReservedCards(userPhone: String, gameId: String, status: (String?) -> Boolean): Int {
    val snapshot = Firebase.firestore.collectionGroup("reservations")
        .whereEqualTo("userPhone", userPhone)
        .get()
        .await()
    var cards = 0
    for (doc in snapshot.documents) {
        // Documents without a gameId count as the "noche" session, as in the reserve screen.
        if ((doc.getString("gameId") ?: "noche") == gameId && status(doc.getString("paymentStatus"))) {
            cards += (doc.get("reservedItems") as? List<*>)?.size ?: 0
        }
    }
    return cards
}
