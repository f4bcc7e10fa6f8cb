/*
 * Drives LoginActivity's email form under Robolectric against the Auth double, whose known
 * accounts come from the bingo.auth.accounts system property written as email:password. The login
 * helper fills both fields, clicks the button, idles the main looper and returns the latest alert
 * message, or null when no alert has been shown. The error test reads one message per attempt; the
 * success test checks the started MainActivity and the stored admin flag.
 */
package com.draridor.bingowin.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.main.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The email login, with its error messages, and the admin session it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        System.setProperty("bingo.auth.accounts", "admin@example.com:secreto");
        FirebaseAuth.resetForRun();
    }

    @After
    public void tearDown() {
        System.clearProperty("bingo.auth.accounts");
        // Resetting again keeps the user signed in by the good login from carrying into the next
        // test.
        FirebaseAuth.resetForRun();
    }

    private static String login(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert stays recorded across calls within a test, so each failed attempt has
        // to raise a new one to be told apart; null here means no alert was shown at all.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void eachLoginErrorShowsItsMessage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An email of only spaces counts as empty.
        assertEquals("Por favor, completa todos los campos.", login(activity, "  ", "x"));
        assertEquals("No existe una cuenta con este correo. Por favor, regístrate.",
                login(activity, "nadie@example.com", "x"));
        // A known email with the wrong password gets a message different from the unknown-email
        // one.
        assertEquals("La contraseña es incorrecta.", login(activity, "admin@example.com", "otra"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aGoodLoginOpensTheMainMenuAsAdmin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(login(activity, "admin@example.com", "secreto"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // LoginActivity finishes itself after starting the main menu.
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE)
                .getBoolean("IS_ADMIN_LOGGED_IN", false));
    }
}
