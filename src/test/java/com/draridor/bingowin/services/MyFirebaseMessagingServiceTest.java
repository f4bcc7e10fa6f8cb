/*
 * Feeds push messages straight into MyFirebaseMessagingService and checks the notification it
 * posts: its channel, title and text, and the Intent its tap would launch. receive builds an
 * Intent in the form Firebase Messaging delivers, with each key, value pair as a string extra. It
 * clears the tray first, so shown can require exactly one active notification, and it calls
 * handleIntent directly on a service that Robolectric created. The tests cover an admin payments
 * message, routing by actionLink, destination and type, and the preference switches under which
 * nothing is posted.
 */
package com.draridor.bingowin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.draridor.bingowin.ui.deeplink.DeepLinkDispatcherActivity;
import com.draridor.bingowin.ui.main.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message is shown on the reminders channel and its tap goes where the message says. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Application app;
    private NotificationManager notifications;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only onCreate runs; messages are delivered later by calling handleIntent, not through
        // startService.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Hands the service a message as Firebase Messaging delivers it (the data pairs as extras),
     * after clearing the tray.
     */
    private void receive(String... kv) {
        // Clears what earlier messages posted, so what is active afterwards comes from this
        // message.
        notifications.cancelAll();
        // The action Firebase Messaging uses for an incoming message.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Arguments pair up as key, value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) intent.putExtra(kv[i], kv[i + 1]);
        service.handleIntent(intent);
    }

    private Notification shown() {
        StatusBarNotification[] active = notifications.getActiveNotifications();
        // null unless exactly one notification is active, so a message that posts none or two
        // fails at the next assertion.
        return active.length == 1 ? active[0].getNotification() : null;
    }

    private static Intent tap(Notification notification) {
        // The Intent saved inside the notification's content PendingIntent, which is what a tap
        // would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void adminPaymentsMessageIsShownAndOpensThePaymentsPanel() {
        // Sent on the admins topic with the ADMIN_PAYMENTS destination, and a custom title and
        // message that must appear unchanged.
        receive("from", "/topics/admins", "destination", "ADMIN_PAYMENTS",
                "custom_title", "Nuevo pago reportado", "custom_message", "Ana reportó 2 cartones");

        Notification shown = shown();
        assertNotNull(shown);
        assertEquals("BINGO_REMINDERS", shown.getChannelId());
        assertNotNull(notifications.getNotificationChannel("BINGO_REMINDERS"));
        assertEquals("Nuevo pago reportado", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ana reportó 2 cartones", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = tap(shown);
        assertEquals(AdminActivity.class.getName(), opened.getComponent().getClassName());
        // The same START_SECTION extra that AdminActivityTest uses to open the panel on its
        // payments section.
        assertEquals("payments", opened.getStringExtra("START_SECTION"));
    }

    @Test
    public void eachDestinationRoutesItsTap() {
        // A relative actionLink is resolved against the app's link base and opened through
        // DeepLinkDispatcherActivity, with its query kept.
        receive("actionLink", "/reservar?mode=tarde", "custom_title", "¡Reserva ya!");
        Intent link = tap(shown());
        assertEquals(DeepLinkDispatcherActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://app.example/reservar?mode=tarde", link.getDataString());

        // A destination is handed to MainActivity as its NAVIGATE_TO_DESTINATION extra.
        receive("destination", "MY_CARDS", "custom_title", "Tus cartones");
        Intent main = tap(shown());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("MY_CARDS", main.getStringExtra("NAVIGATE_TO_DESTINATION"));

        // A GAME_ENDED message for a winner has its text built from gameId in upper case and
        // amountWon, not from a custom title or message.
        receive("type", "GAME_ENDED", "gameId", "tarde", "isWinner", "true", "amountWon", "150");
        // The id is read from the StatusBarNotification, because shown returns only the
        // Notification.
        assertEquals(777, notifications.getActiveNotifications()[0].getId());
        Notification win = shown();
        assertEquals("Has ganado en el juego de la TARDE. ¡Ganaste 150 Bs!. Entra ahora para reclamar tu premio. 🤑",
                win.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A win tap leads to the GAME destination in MainActivity.
        assertEquals("GAME", tap(win).getStringExtra("NAVIGATE_TO_DESTINATION"));
    }

    @Test
    public void silencedCategoriesShowNothing() {
        // Both category switches are turned off before the payments message and the broadcast
        // topic message arrive.
        app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("notif_payments_enabled", false).putBoolean("notif_admin_alerts_enabled", false).commit();
        receive("destination", "ADMIN_PAYMENTS", "custom_title", "Nuevo pago reportado");
        receive("from", "/topics/broadcast", "custom_title", "Aviso");
        assertEquals(0, notifications.getActiveNotifications().length);

        // The master switch silences MY_CARDS as well, although its own category was never
        // switched off.
        app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("app_notifications_enabled", false).commit();
        receive("destination", "MY_CARDS", "custom_title", "Tus cartones");
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
