/*
 * Drives the main menu under Robolectric. Each test seeds Firestore, Storage or the shared
 * preferences, starts the activity with the same new-task flags the sign-in screens use, then
 * presses views and checks one of three things: the next started intent, the latest dialog, or
 * what was stored. setUp boots the app host and resets Firestore before every test. tearDown puts
 * the music player singleton back to its defaults, so a test that turns music off does not carry
 * that into the next one. Most clicks are followed by idling the main looper, because listeners
 * and Firestore callbacks post their work there.
 */
package com.draridor.bingowin.ui.main;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.admin.ReservationAdapter;
import bingo.game.BingoMusicPlayer;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.draridor.bingowin.ui.auth.AuthActivity;
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity;
import com.draridor.bingowin.ui.dinamica.RouletteActivity;
import com.draridor.bingowin.ui.game.BingoGameActivity;
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;
import com.draridor.bingowin.ui.stats.GameStatsActivity;
import com.draridor.bingowin.ui.stats.UserStatsActivity;
import com.draridor.bingowin.ui.store.StoreActivity;
import com.draridor.bingowin.ui.surveys.SurveysActivity;
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The main menu and its settings dialog, started as the sign-in screens start it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application from AppHost.start; it builds the intents and reaches the preferences and system
     * services the activity itself uses.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // Resets Firestore so that documents written by an earlier test cannot appear in this
        // one's lists or badges.
        FirebaseFirestore.resetForRun();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // BingoMusicPlayer is a singleton that lives across tests, so its player and music flag
        // are reset here rather than per activity.
        BingoMusicPlayer.INSTANCE.setMediaPlayer(null);
        BingoMusicPlayer.INSTANCE.setMusicEnabled(true);
    }

    /**
     * The preferences file the activity reads for the admin flag, the phone, sound, music, voice,
     * theme and notification choices. Tests write it with commit() before start(), so the new
     * activity already sees the values in onCreate.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE);
    }

    private MainActivity start() {
        // NEW_TASK plus CLEAR_TASK matches how the sign-in screens launch the menu, so the
        // activity is tested under the same task setup.
        Intent intent = new Intent(app, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setup() runs the activity through create, start and resume, and idling afterwards lets
        // Firestore reads made at start deliver their results.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * click started. It returns null when the click only showed a dialog or toggled a view.
     */
    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares the component's class name, so the screen must be started by an explicit intent; an
     * implicit one would fail on getComponent.
     */
    private static void assertOpens(Class<?> screen, Intent started) {
        assertNotNull("opens " + screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /**
     * Each press builds a fresh settings dialog, so reading a switch from a reopened dialog checks
     * the stored value, not the old view.
     */
    private Dialog openSettings(MainActivity activity) {
        activity.findViewById(R.id.btnSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every click consumes its intent, so each assertion pairs exactly one button with the screen
     * it opens.
     */
    @Test
    public void menuButtonsOpenTheirScreens() {
        MainActivity activity = start();
        assertOpens(BingoGameActivity.class, click(activity, R.id.btnPlay));
        assertOpens(ModalidadVotingActivity.class, click(activity, R.id.btnVoting));
        assertOpens(MyCardsActivity.class, click(activity, R.id.btnMyCards));
        assertOpens(UserStatsActivity.class, click(activity, R.id.btnUserStats));
        assertOpens(GameStatsActivity.class, click(activity, R.id.btnGameStats));
        assertOpens(SurveysActivity.class, click(activity, R.id.btnSurveys));
        assertOpens(WhatsappGroupActivity.class, click(activity, R.id.btnWhatsappGroup));

        // Both reserve buttons open the same screen and differ only by the GAME_ID extra, "tarde"
        // or "noche".
        Intent tarde = click(activity, R.id.btnReserveTarde);
        assertOpens(ReserveCardsActivity.class, tarde);
        assertEquals("tarde", tarde.getStringExtra("GAME_ID"));
        assertEquals("noche", click(activity, R.id.btnReserveNoche).getStringExtra("GAME_ID"));

        // The privacy button hands a view intent to whatever app handles the address instead of
        // opening an in-app screen.
        Intent privacy = click(activity, R.id.btnPrivacyPolicy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://bingowin.app/politica_privacidad", privacy.getDataString());
    }

    @Test
    public void guideListsTheVideosInOrderAndPlaysOne() throws Exception {
        CollectionReference videos = FirebaseFirestore.getInstance().collection("public_site_content")
                .document("guia_bingowin").collection("videos");
        // "b" (order 2) is written before "a" (order 1), so a list shown by id or by write order
        // would differ from one sorted by the order field.
        videos.document("b").set(Map.of("title", "Reservar", "video_name", "reservar.mp4", "order", 2L));
        videos.document("a").set(Map.of("title", "Jugar", "video_name", "jugar.mp4", "order", 1L));
        // Only jugar.mp4 exists in Storage, so playing the first row must resolve that file's
        // download address.
        FirebaseStorage.getInstance().getReference().child("videos/jugar.mp4")
                .putFile(Uri.fromFile(File.createTempFile("jugar", ".mp4")));
        MainActivity activity = start();

        // The guide shows a dialog rather than a new screen, so no intent is started.
        assertNull(click(activity, R.id.btnGuide));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvVideoList);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The row is created and bound by hand, which avoids measuring and laying out the dialog's
        // list.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("Jugar", ((TextView) row.itemView.findViewById(R.id.txtTitle)).getText().toString());
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView player = ShadowDialog.getLatestDialog().findViewById(R.id.tutorial_video_view);
        // A non-null URI shows the tapped row's video was looked up and handed to the dialog's
        // VideoView.
        assertNotNull(shadowOf(player).getVideoURIString());
    }

    @Test
    public void newsShowsTheNotesFromFirestore() {
        FirebaseFirestore.getInstance().collection("update_notes").document("v2")
                .set(Map.of("title", "Nueva versión", "version", "2.0", "description", "Cambios", "timestamp", Timestamp.now()));
        MainActivity activity = start();
        // Having at least one note in update_notes makes the badge visible as soon as the menu
        // starts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvUpdatesBadge).getVisibility());

        assertNull(click(activity, R.id.btnNews));
        Dialog news = ShadowDialog.getLatestDialog();
        RecyclerView notes = news.findViewById(R.id.rvUpdates);
        assertEquals(1, notes.getAdapter().getItemCount());
        // Measuring and laying out the list makes the adapter bind its row, which sets up the
        // button shown below it.
        notes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 1000, 1000);
        Button next = news.findViewById(R.id.btnNextUpdate);
        // With a single note the button reads ENTENDIDO, and pressing it dismisses the dialog.
        assertEquals("ENTENDIDO", next.getText().toString());
        next.performClick();
        assertFalse(news.isShowing());
    }

    @Test
    public void newsShowsTheNewestNoteFirstWhateverItsId() {
        CollectionReference notes = FirebaseFirestore.getInstance().collection("update_notes");
        // Timestamps 1,000,000,000 and 2,000,000,000 seconds make "a" the older note, so sorting
        // by id would put "Vieja" first; expecting "Nueva" first shows the list is newest-first by
        // timestamp.
        notes.document("a").set(Map.of("title", "Vieja", "timestamp", new Timestamp(1_000_000_000L, 0)));
        notes.document("b").set(Map.of("title", "Nueva", "timestamp", new Timestamp(2_000_000_000L, 0)));
        click(start(), R.id.btnNews);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvUpdates);
        // The news list uses ReservationAdapter, whose getItems exposes the note objects with
        // their title field.
        assertEquals("Nueva", ((ReservationAdapter) list.getAdapter()).getItems().get(0).title);
    }

    @Test
    public void dinamicaMenuOpensAndLeadsToItsTwoScreens() {
        MainActivity activity = start();
        View submenu = activity.findViewById(R.id.layoutDinamicaMenu);
        // The first press only opens the submenu in place and starts nothing.
        assertNull(click(activity, R.id.btnDinamicaMenu));
        assertEquals(View.VISIBLE, submenu.getVisibility());
        assertOpens(DinamicaSecretaActivity.class, click(activity, R.id.btnDinamicaSecreta));
        // Choosing an entry hides the submenu again, which is why the menu button is pressed once
        // more before reaching the roulette.
        assertEquals(View.GONE, submenu.getVisibility());
        click(activity, R.id.btnDinamicaMenu);
        assertOpens(RouletteActivity.class, click(activity, R.id.btnRoulette));
    }

    @Test
    public void storeOpensAfterThePressAnimation() {
        MainActivity activity = start();
        activity.findViewById(R.id.btnStore).performClick();
        // The store starts only after a delay for the press animation. Plain idle() runs only
        // tasks already due, so the clock is advanced 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertOpens(StoreActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adminPanelOnlyForAnAdmin() {
        MainActivity player = start();
        // Without IS_ADMIN_LOGGED_IN, both the admin panel button and the impersonate button stay
        // hidden.
        assertEquals(View.GONE, player.findViewById(R.id.btnAdmin).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.btnImpersonate).getVisibility());

        // The flag is committed before a second activity is built, because visibility is decided
        // when the menu is created.
        prefs().edit().putBoolean("IS_ADMIN_LOGGED_IN", true).commit();
        MainActivity admin = start();
        assertEquals(View.VISIBLE, admin.findViewById(R.id.btnAdmin).getVisibility());
        // An admin views My cards as the player with the phone given.
        click(admin, R.id.btnImpersonate);
        Dialog impersonate = ShadowDialog.getLatestDialog();
        ((EditText) impersonate.findViewById(R.id.etImpersonatePhone)).setText(" +584141234567 ");
        impersonate.findViewById(R.id.btnImpersonateConfirm).performClick();
        assertOpens(MyCardsActivity.class, shadowOf(admin).getNextStartedActivity());
        assertEquals("+584141234567", prefs().getString("IMPERSONATED_USER_PHONE", null));
        Intent started = click(admin, R.id.btnAdmin);
        assertOpens(AdminActivity.class, started);
        // The admin panel replaces the task (CLEAR_TASK) and the menu finishes itself, so back
        // does not return to it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(admin.isFinishing());
    }

    @Test
    public void aPushDestinationOpensItsScreen() {
        // NAVIGATE_TO_DESTINATION lets a push notification route straight to a screen. GAME leads
        // to the game and MY_CARDS to My cards.
        Intent intent = new Intent(app, MainActivity.class).putExtra("NAVIGATE_TO_DESTINATION", "GAME");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertOpens(BingoGameActivity.class, shadowOf(activity).getNextStartedActivity());
        // The same intent is reused with the extra replaced, and a fresh activity is built so the
        // route is read again at creation.
        intent.putExtra("NAVIGATE_TO_DESTINATION", "MY_CARDS");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertOpens(MyCardsActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updatePromptDownloadsThenInstallsAndItsCloseOnlyCloses() {
        // An app_config document with latest_version_code 2 and an apk_url makes the menu show its
        // download prompt, which the test reaches through getDownloadDialog.
        FirebaseFirestore.getInstance().document("public_site_content/app_config")
                .set(map("latest_version_code", 2L, "apk_url", "https://downloads.example/bingowin.apk"));
        MainActivity activity = start();
        Dialog prompt = activity.getDownloadDialog();
        Button button = prompt.findViewById(R.id.btn_download_update);
        button.performClick();
        // The press queues a DownloadManager request and saves its id in BINGO_PREFS. The default
        // of -1 would find no request, so a missing save fails the lookup below.
        long id = app.getSharedPreferences("BINGO_PREFS", Context.MODE_PRIVATE).getLong("UPDATE_DOWNLOAD_ID", -1L);
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals("https://downloads.example/bingowin.apk", shadowOf(request).getUri().toString());

        // The shadow request is marked successful, then the completion broadcast is sent with the
        // same id. Only that combination moves the button to its install label.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("INSTALAR ACTUALIZACIÓN", button.getText().toString());
        button.performClick();
        // The second press starts the install by opening the downloaded file with the Android
        // package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());

        prompt.findViewById(R.id.btn_close_update).performClick();
        assertFalse(prompt.isShowing());
        // Closing only dismisses the prompt; no download or install intent follows it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutAsksThenSignsOutAndReturnsToSignIn() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // A signed-in user plus the admin flag and phone in preferences give logout something to
        // clear in each store.
        AppHost.signIn("ana@example.com", null);
        assertNotNull(auth.getCurrentUser());
        prefs().edit().putBoolean("IS_ADMIN_LOGGED_IN", true).putString("user_phone_number", "+584121234567").commit();
        MainActivity activity = start();

        // Logout first asks for confirmation in a dialog, so the click itself starts nothing.
        assertNull(click(activity, R.id.btnLogout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnContinueLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(auth.getCurrentUser());
        // Both the admin flag and the phone are removed from the preferences, not just set to
        // defaults.
        assertFalse(prefs().contains("IS_ADMIN_LOGGED_IN"));
        assertFalse(prefs().contains("user_phone_number"));
        assertOpens(AuthActivity.class, shadowOf(activity).getNextStartedActivity());
        // After sign-out the menu starts the sign-in screen and finishes, so it cannot be returned
        // to.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSoundAndMusicSwitchesAreKept() {
        MainActivity activity = start();
        Dialog settings = openSettings(activity);
        SwitchCompat sound = settings.findViewById(R.id.switchSound);
        SwitchCompat music = settings.findViewById(R.id.switchMusic);
        // Sound defaults to on. The defaults of true passed below make the false assertions prove
        // a value was actually written.
        assertTrue(sound.isChecked());
        sound.performClick();
        music.performClick();
        assertFalse(prefs().getBoolean("app_sound_enabled", true));
        assertFalse(prefs().getBoolean("app_music_enabled", true));
        // Turning music off also updates the BingoMusicPlayer singleton right away, not only the
        // stored preference.
        assertFalse(BingoMusicPlayer.INSTANCE.getMusicEnabled());

        SwitchCompat reopened = openSettings(activity).findViewById(R.id.switchSound);
        assertFalse(reopened.isChecked());
    }

    @Test
    public void settingsVoicePackIsKept() {
        MainActivity activity = start();
        // The voice pack button opens a second dialog on top of settings.
        openSettings(activity).findViewById(R.id.btnVoicePack).performClick();
        Dialog voices = ShadowDialog.getLatestDialog();
        voices.findViewById(R.id.optionTeresa).performClick();
        // The option shown as Teresa stores "daniela" under app_voice_pack_name; "sam" is only the
        // default for the read.
        assertEquals("daniela", prefs().getString("app_voice_pack_name", "sam"));
        assertTrue(((android.widget.RadioButton) voices.findViewById(R.id.radioTeresa)).isChecked());
        voices.findViewById(R.id.btnConfirmVoice).performClick();
        assertFalse(voices.isShowing());
        // Confirming closes the voice picker and brings back a settings dialog, recognised by its
        // sound switch.
        assertTrue("back to settings", ShadowDialog.getLatestDialog().findViewById(R.id.switchSound) != null);
    }

    @Test
    public void settingsNotificationCategoriesAreKept() {
        MainActivity activity = start();
        openSettings(activity).findViewById(R.id.btnNotificationCategories).performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        SwitchCompat payments = categories.findViewById(R.id.switchPaymentUpdates);
        // Notification categories default to on, and each switch writes its own key at once, with
        // no confirm step.
        assertTrue(payments.isChecked());
        payments.performClick();
        ((SwitchCompat) categories.findViewById(R.id.switchDinamica)).performClick();
        assertFalse(prefs().getBoolean("notif_payments_enabled", true));
        assertFalse(prefs().getBoolean("notif_dinamica_enabled", true));
    }

    @Test
    public void notificationsOffCancelsTheRemindersAndOnSchedulesThem() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        // Exact alarms allowed and POST_NOTIFICATIONS granted are both needed for the menu to
        // schedule its reminders.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // With the switch on (its default), the main menu sets the reminders as it starts.
        MainActivity activity = start();
        // Polls until six alarms are set, for up to 5000 ms, because the scheduling that happens
        // at start finishes after the activity is up.
        AppHost.waitFor(() -> shadowAlarms.getScheduledAlarms().size() == 6, 5000);
        Dialog settings = openSettings(activity);
        SwitchCompat notifications = settings.findViewById(R.id.switchNotifications);
        View categories = settings.findViewById(R.id.btnNotificationCategories);
        // Switching off stores false, hides the categories button and cancels all six alarms.
        notifications.performClick();
        assertFalse(prefs().getBoolean("app_notifications_enabled", true));
        assertEquals(View.GONE, categories.getVisibility());
        assertEquals(0, shadowAlarms.getScheduledAlarms().size());

        // Switching back on schedules the same six alarms again and shows the categories button.
        notifications.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("app_notifications_enabled", false));
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(6, shadowAlarms.getScheduledAlarms().size());
    }

    @Test
    public void notificationsOnWithoutExactAlarmsAsksForThePermission() {
        // With exact alarms not allowed and notifications stored as off, switching on cannot
        // complete.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        prefs().edit().putBoolean("app_notifications_enabled", false).commit();
        MainActivity activity = start();
        SwitchCompat notifications = openSettings(activity).findViewById(R.id.switchNotifications);
        notifications.performClick();
        // The switch is turned back off and the preference stays false until the permission is
        // granted.
        assertFalse(notifications.isChecked());
        assertFalse(prefs().getBoolean("app_notifications_enabled", true));

        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the prompt sends the user to the system screen for the
        // exact-alarm permission.
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", started.getAction());
    }

    @Test
    public void settingsThemeSwitchesAndIsKept() {
        MainActivity activity = start();
        openSettings(activity).findViewById(R.id.btnTheme).performClick();
        // -100 is only the read default. The theme button stores MODE_NIGHT_YES and applies it as
        // AppCompat's default night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs().getInt("app_theme", -100));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static and lasts across tests in the same process, so it is
        // restored to following the system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
