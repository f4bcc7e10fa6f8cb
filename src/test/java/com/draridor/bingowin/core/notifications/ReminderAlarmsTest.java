/*
 * Follows the reminder path from boot to notification. A boot broadcast makes the app schedule its
 * reminder alarms on the shadow AlarmManager, and firing one of them starts the check that posts a
 * notification. The tests then read that notification's channel, text and tap intent. setUp starts
 * the app, gets Firestore, installs a WorkManager bound to this run's Application and allows exact
 * alarms. It also stores a phone number equal to the userPhone of the reservations the tests
 * write. Each test writes its configuration and reservations before sending the boot broadcast,
 * and alarms are found by the action of the Intent saved in their PendingIntent.
 */
package com.draridor.bingowin.core.notifications;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.draridor.bingowin.AppHost;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The boot receiver schedules the reminder alarms; an alarm hands its check to a worker that posts. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmsTest {
    private Application app;
    private FirebaseFirestore db;
    /**
     * Shadow of the app's AlarmManager; it lists the alarms the app scheduled and can fire them.
     */
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        // A WorkManager of this run's application (the process-wide one belongs to the first run).
        Configuration config = new Configuration.Builder().build();
        // setDelegate replaces the instance WorkManager hands out process-wide, so the worker
        // started by an alarm runs under this test's Application.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor())));
        // Makes AlarmManager.canScheduleExactAlarms report true for the app.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Committed synchronously before any boot, so the receiver reads the number.
        app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).edit()
                .putString("user_phone_number", "+584141234567").commit();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries the action, or null; the null
     * result lets a waitFor poll until an alarm is set again.
     */
    private ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    /**
     * Returns the active notification with that id, or null, so waitFor can poll until the worker
     * has posted it.
     */
    private Notification posted(int id) {
        for (android.service.notification.StatusBarNotification sbn : notifications.getActiveNotifications()) {
            if (sbn.getId() == id) return sbn.getNotification();
        }
        return null;
    }

    /**
     * The boot has finished scheduling when six alarms exist; any other count fails after five
     * seconds.
     */
    private void bootAndWaitForAlarms() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.waitFor(() -> alarms.getScheduledAlarms().size() == 6, 5000);
    }

    @Test
    public void bootWithTheNotificationsOffSetsNoAlarms() {
        // The master switch is off for this boot only; setUp does not set it.
        app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("app_notifications_enabled", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Gives a rescheduling job the time it takes in the tests above.
        long until = System.currentTimeMillis() + 1000;
        // Stops early if any alarm appears, otherwise once a second has passed; the second clause
        // turns true before the 2000 ms limit, so the wait itself never fails.
        AppHost.waitFor(() -> !alarms.getScheduledAlarms().isEmpty() || System.currentTimeMillis() > until, 2000);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /**
     * The Intent that tapping the notification would send, read from its content PendingIntent.
     */
    private Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pendingAlarmPostsTheUnpaidCardsReminder() {
        // The afternoon pending check is configured for 13:05, which the alarm's trigger time must
        // match below.
        db.collection("app_config").document("notifications").set(map("pending_time_afternoon", "13:05"));
        // Two reserved numbers, still pending, for the afternoon game; the reminder text must
        // count 2 cards.
        db.collection("artifacts/your-app-id/users/u1/reservations").document("r1").set(map(
                "userPhone", "+584141234567", "paymentStatus", "pending", "gameId", "tarde",
                "reservedItems", Arrays.asList(map("number", 4L), map("number", 9L))));
        bootAndWaitForAlarms();

        ScheduledAlarm pending = alarm("ACTION_CHECK_PENDING_TARDE");
        // The trigger time is read in the default time zone, so 13:05 is checked as local hour and
        // minute.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(pending.getTriggerAtMs());
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // Firing sends the alarm's PendingIntent; the check then runs in a worker, so the
        // notification is polled for up to ten seconds.
        alarms.fireAlarm(pending);
        AppHost.waitFor(() -> posted(101) != null, 10000);
        Notification shown = posted(101);
        assertEquals("BINGO_REMINDERS", shown.getChannelId());
        // The channel must exist as well, since a notification naming an unknown channel is not
        // shown from Android 8 on.
        assertNotNull(notifications.getNotificationChannel("BINGO_REMINDERS"));
        // The 2 comes from the two entries of reservedItems, and TARDE from the reservation's
        // gameId tarde.
        assertEquals("Tienes 2 cartón(es) sin pagar para el Bingo de la TARDE. Reporta tu pago para jugar.",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap opens the account page link.
        assertEquals("https://app.example/micuenta", tap(shown).getDataString());
        // The alarm that fired is set again for its next time.
        AppHost.waitFor(() -> alarm("ACTION_CHECK_PENDING_TARDE") != null, 5000);
    }

    @Test
    public void gameStartAndEventAlarmsPostTheirReminders() {
        // One paid and one pending night reservation, so the night pending check would have a card
        // to report if its category were on.
        db.collection("artifacts/your-app-id/users/u1/reservations").document("r1").set(map(
                "userPhone", "+584141234567", "paymentStatus", "paid", "gameId", "noche",
                "reservedItems", Arrays.asList(map("number", 4L))));
        db.collection("artifacts/your-app-id/users/u1/reservations").document("r2").set(map(
                "userPhone", "+584141234567", "paymentStatus", "pending", "gameId", "noche",
                "reservedItems", Arrays.asList(map("number", 7L))));
        // Switches off only the pending category; the other reminders stay on.
        app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("notif_pending_enabled", false).commit();
        bootAndWaitForAlarms();

        // Four alarms fire; the three that are not pending checks each post their own notification
        // with a link.
        alarms.fireAlarm(alarm("ACTION_GAME_START_NOCHE"));
        alarms.fireAlarm(alarm("ACTION_DINAMICA_SECRET"));
        alarms.fireAlarm(alarm("ACTION_ROULETTE_TARDE"));
        alarms.fireAlarm(alarm("ACTION_CHECK_PENDING_NOCHE"));
        // All three are awaited together, since the workers may finish in any order.
        AppHost.waitFor(() -> posted(105) != null && posted(104) != null && posted(106) != null, 10000);
        assertEquals("https://app.example/play", tap(posted(105)).getDataString());
        assertEquals("https://app.example/dinamica", tap(posted(104)).getDataString());
        assertEquals("https://app.example/ruleta", tap(posted(106)).getDataString());
        // The pending category is off: its alarm posts nothing.
        assertNull(posted(102));
    }
}
