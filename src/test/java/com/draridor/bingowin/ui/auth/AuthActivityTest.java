/*
 * Drives AuthActivity under Robolectric against the Firebase doubles that AppHost starts, covering
 * the first-run tutorial, the hand-off of a signed-in user to MainActivity or a deep-linked
 * screen, the legacy migration through the migrateLegacyUser function, Google sign-in for a new
 * player and for an admin, a sign-in with no Google account, and the in-app update download. setUp
 * resets Firestore and Auth before each test. The Google ID token reaches the activity through the
 * bingo.google.idtoken system property, which is cleared both before and after each test. Most
 * tests launch through launchAfterTutorial so the tutorial dialog is not on top of the screen
 * being checked.
 */
package com.draridor.bingowin.ui.auth;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.main.MainActivity;
import com.draridor.bingowin.ui.store.StoreActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The launcher: start, Google sign-in with the profile sync and the app update. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    /**
     * The Application returned by AppHost.start; preferences and intents in every test are built
     * from it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        FirebaseFirestore.resetForRun();
        FirebaseAuth.resetForRun();
        // Clearing the token here as well as in tearDown means a test that sets none sees no
        // Google account, which the failed sign-in test depends on.
        System.clearProperty("bingo.google.idtoken");
    }

    @After
    public void tearDown() {
        System.clearProperty("bingo.google.idtoken");
        // Handlers are installed per test; removing this one stops a handler set by one test from
        // answering migrateLegacyUser calls in the next.
        FirebaseFunctions.setHandler("migrateLegacyUser", null);
    }

    /**
     * The activity's own preference file, where the tutorial flag, the phone number and the admin
     * flag are read back from.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE);
    }

    private AuthActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs the work those steps posted, such as showing dialogs and delivering callbacks.
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private AuthActivity launchAfterTutorial() {
        // Marking the tutorial as seen before launch keeps the first-run dialog from opening.
        prefs().edit().putBoolean("is_first_time_tutorial", false).apply();
        return launch(new Intent(app, AuthActivity.class));
    }

    private static Intent waitForStart(AuthActivity activity) {
        // Sign-in and the profile sync finish asynchronously, so this polls for up to 5000 ms
        // until a start is queued; peek leaves it in place while polling, and get then removes it
        // so a later call sees the following start.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String idToken(String email, String name) {
        String claims = "{\"sub\":\"g-" + email + "\",\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
        // Only the middle segment carries claims, encoded URL-safe with no wrapping or padding;
        // the first and last segments are the fixed strings "h" and "s".
        return "h." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s";
    }

    private static DocumentSnapshot doc(String path) throws Exception {
        // Reads one document by path and takes the task result straight away, without waiting.
        return FirebaseFirestore.getInstance().document(path).get().getResult();
    }

    @Test
    public void firstRunShowsTheTutorialOnceAndTheSignInButtons() {
        // No tutorial flag is stored yet, so getBoolean falls back to true and the tutorial is
        // shown.
        AuthActivity activity = launch(new Intent(app, AuthActivity.class));
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertNotNull(tutorial.findViewById(R.id.tutorial_video_view));
        assertTrue(tutorial.isShowing());
        // The flag is written as false when the tutorial is shown, which is what makes the second
        // launch below open no dialog.
        assertFalse(prefs().getBoolean("is_first_time_tutorial", true));
        // The Google sign-in button that the later tests click is present alongside the tutorial.
        assertNotNull(activity.findViewById(R.id.button6));

        // The email button opens the email login.
        activity.findViewById(R.id.button1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Reset clears the recorded latest dialog, so the null below proves the second launch
        // opened none.
        ShadowDialog.reset();
        launch(new Intent(app, AuthActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aReturningUserIsSyncedAndSentOnToTheDeepLinkOrMainMenu() throws Exception {
        String uid = AppHost.signIn("ana@example.com", "Ana");
        // The stored profile carries a stale currentAuthUID of "old"; the sync must overwrite it
        // with the uid of the current user.
        FirebaseFirestore.getInstance().document("user_profiles/ana@example.com")
                .set(map("userPhone", "+584121234567", "currentAuthUID", "old"));

        Intent started = waitForStart(launchAfterTutorial());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(uid, doc("user_profiles/ana@example.com").getString("currentAuthUID"));
        // The phone number is copied from the profile into preferences under user_phone_number.
        assertEquals("+584121234567", prefs().getString("user_phone_number", null));

        // /store opens the store, as the deep-link dispatcher does.
        Intent link = new Intent(app, AuthActivity.class).putExtra("DEEP_LINK_URI", "https://app.example/store.html");
        assertEquals(StoreActivity.class.getName(), waitForStart(launch(link)).getComponent().getClassName());
    }

    @Test
    public void aLegacyUserIsMigratedBeforeTheMainMenu() throws Exception {
        // The server moves the old account's profile under the email and says so.
        FirebaseFunctions.setHandler("migrateLegacyUser", data -> {
            FirebaseFirestore.getInstance().document("user_profiles/eva@example.com").set(map("userPhone", "+584169876543"));
            // The profile is written before the result returns, so when the activity reads it
            // after the "migrated" status the phone number is already there.
            return map("status", "migrated");
        });
        AppHost.signIn("eva@example.com", "Eva");
        assertEquals(MainActivity.class.getName(), waitForStart(launchAfterTutorial()).getComponent().getClassName());
        // No profile existed before this test, so the phone in preferences can only have come from
        // the migrated document.
        assertEquals("+584169876543", prefs().getString("user_phone_number", null));
    }

    @Test
    public void googleSignInOfANewPlayerCreatesTheProfile() throws Exception {
        // A "not_found" status means there is no legacy account, so the activity has to collect
        // the new profile itself.
        FirebaseFunctions.setHandler("migrateLegacyUser", data -> map("status", "not_found"));
        System.setProperty("bingo.google.idtoken", idToken("luis@example.com", "Luis"));
        AuthActivity activity = launchAfterTutorial();

        activity.findViewById(R.id.button6).performClick();
        // Another dialog, such as the loading dialog, can be the latest one first, so the wait
        // also requires the save button that only the profile form has.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveProfile) != null, 5000);
        Dialog form = ShadowDialog.getLatestDialog();
        // The display name is prefilled from the token's name claim.
        assertEquals("Luis", ((EditText) form.findViewById(R.id.etDisplayName)).getText().toString());
        ((EditText) form.findViewById(R.id.etPhoneValue)).setText("04121234567");
        form.findViewById(R.id.btnSaveProfile).performClick();

        assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        DocumentSnapshot profile = doc("user_profiles/luis@example.com");
        assertEquals("+584121234567", profile.getString("userPhone"));
        // The new profile is tied to the Firebase user created by the Google credential.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), profile.getString("currentAuthUID"));
        // A loyalty_points document with a balance of 0 is created for the new player.
        assertEquals(0L, (long) doc("loyalty_points/luis@example.com").getLong("balance"));
        // Defaulting to true makes this pass only if false was written explicitly.
        assertFalse(prefs().getBoolean("IS_ADMIN_LOGGED_IN", true));
    }

    @Test
    public void googleSignInOfAnAdminSetsTheAdminFlag() throws Exception {
        System.setProperty("bingo.google.idtoken", idToken("root@example.com", "Root"));
        // The Google account exists already; its uid is listed among the admins.
        String uid = FirebaseAuth.getInstance().signInWithCredential(
                com.google.firebase.auth.GoogleAuthProvider.getCredential(idToken("root@example.com", "Root"), null))
                .getResult().getUser().getUid();
        // Signing out makes the activity start with no current user, so it must sign in again
        // through the button.
        FirebaseAuth.getInstance().signOut();
        // The admin list maps each uid to true.
        FirebaseFirestore.getInstance().document("_internal_config/admin_users").set(map("admins", map(uid, true)));
        AuthActivity activity = launchAfterTutorial();

        activity.findViewById(R.id.button6).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        // Defaulting to false makes this pass only if the flag was written as true.
        assertTrue(prefs().getBoolean("IS_ADMIN_LOGGED_IN", false));
    }

    @Test
    public void withoutAGoogleAccountTheSignInFailsAndStays() {
        // No token property is set, so the sign-in has no Google account to use.
        AuthActivity activity = launchAfterTutorial();
        activity.findViewById(R.id.button6).performClick();
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Autenticación cancelada o fallida.", text.getText().toString());
        // After the failure, the loading dialog has been dismissed and no user is signed in.
        assertFalse(activity.getLoadingDialog().isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The activity stays where it is: nothing was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() {
        // A latest_version_code of 2 with an apk_url is what makes the launcher offer the update
        // in this test.
        FirebaseFirestore.getInstance().document("public_site_content/app_config")
                .set(map("latest_version_code", 2L, "apk_url", "https://downloads.example/bingowin.apk"));
        AuthActivity activity = launchAfterTutorial();

        Dialog prompt = activity.getDownloadDialog();
        Button button = prompt.findViewById(R.id.btn_download_update);
        assertEquals("DESCARGAR ACTUALIZACIÓN", button.getText().toString());
        button.performClick();

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // The download id is kept in BINGO_PREFS under UPDATE_DOWNLOAD_ID; -1 is the fallback when
        // none was stored.
        long id = app.getSharedPreferences("BINGO_PREFS", Context.MODE_PRIVATE).getLong("UPDATE_DOWNLOAD_ID", -1L);
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("https://downloads.example/bingowin.apk", shadowOf(request).getUri().toString());
        // The button stays disabled while the download runs.
        assertFalse(button.isEnabled());

        // DownloadManager finishes and says so.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the same id the activity stored, so the activity can match it to
        // its own download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling delivers the broadcast on the main looper before the label is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("INSTALAR ACTUALIZACIÓN", button.getText().toString());

        button.performClick();
        // The install step is an ACTION_VIEW intent typed as an Android package archive.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
