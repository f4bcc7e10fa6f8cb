/*
 * Builds DeepLinkDispatcherActivity on ACTION_VIEW intents and checks where each link is routed.
 * With a user signed in, each path opens its screen and the URL and any game id travel with it;
 * signed out, the link goes to AuthActivity as the DEEP_LINK_URI extra and a referral code is
 * stored for later. The dispatch helper also asserts the dispatcher is finishing once it has
 * started the next screen. setUp signs out, so each test picks its own auth state.
 */
package com.draridor.bingowin.ui.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.ui.auth.AuthActivity;
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity;
import com.draridor.bingowin.ui.dinamica.RouletteActivity;
import com.draridor.bingowin.ui.game.BingoGameActivity;
import com.draridor.bingowin.ui.main.MainActivity;
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;
import com.draridor.bingowin.ui.stats.GameStatsActivity;
import com.draridor.bingowin.ui.stats.UserStatsActivity;
import com.draridor.bingowin.ui.store.StoreActivity;
import com.draridor.bingowin.ui.surveys.SurveysActivity;
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity;
import com.google.firebase.auth.FirebaseAuth;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An app link opens its screen, or the sign-in screen first when nobody is signed in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkDispatcherActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // Signed out is the default; tests that need a user sign one in themselves.
        FirebaseAuth.getInstance().signOut();
    }

    private static Intent link(String url) {
        // An implicit intent with no component, so it can be resolved against the manifest's
        // intent filters.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** Runs the dispatcher on the link and returns the screen it started. */
    private static Intent dispatch(String url) {
        Activity dispatcher = Robolectric.buildActivity(DeepLinkDispatcherActivity.class, link(url)).setup().get();
        // The dispatcher is expected to have finished by the end of setup, after starting exactly
        // the screen read below.
        assertTrue(dispatcher.isFinishing());
        return shadowOf(dispatcher).getNextStartedActivity();
    }

    @Test
    public void appLinkOpensItsScreen() {
        AppHost.signIn("ana@example.com", "Ana");
        String url = "https://app.example/reservar.html?mode=tarde";
        // Adding BROWSABLE, as a browser does, and resolving through the package manager checks
        // that the manifest sends such links to the dispatcher.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link(url).addCategory(Intent.CATEGORY_BROWSABLE), 0);
        assertEquals(DeepLinkDispatcherActivity.class.getName(), handler.activityInfo.name);

        Intent started = dispatch(url);
        assertEquals(ReserveCardsActivity.class.getName(), started.getComponent().getClassName());
        // The mode query parameter becomes the GAME_ID extra: mode=tarde gives "tarde".
        assertEquals("tarde", started.getStringExtra("GAME_ID"));
        // The full link is kept as the started intent's data.
        assertEquals(url, started.getDataString());
    }

    @Test
    public void eachPathOpensItsScreen() {
        AppHost.signIn("ana@example.com", "Ana");
        // Insertion order keeps the checks running path by path, and each assertion uses its path
        // as the message so a failure names the route.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("/play", BingoGameActivity.class);
        screens.put("/campeones", UserStatsActivity.class);
        // Both /play and /ganadores lead to BingoGameActivity.
        screens.put("/ganadores", BingoGameActivity.class);
        screens.put("/micuenta", MyCardsActivity.class);
        screens.put("/encuestas", SurveysActivity.class);
        screens.put("/modalidad", ModalidadVotingActivity.class);
        screens.put("/grupowhatsapp", WhatsappGroupActivity.class);
        screens.put("/dinamica", DinamicaSecretaActivity.class);
        screens.put("/ruleta", RouletteActivity.class);
        screens.put("/stats", GameStatsActivity.class);
        screens.put("/store.html", StoreActivity.class);
        // An invite link and an unknown path both fall back to the main menu.
        screens.put("/invite?ref=abc12", MainActivity.class);
        screens.put("/otra", MainActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            assertEquals(screen.getKey(), screen.getValue().getName(),
                    dispatch("https://app.example" + screen.getKey()).getComponent().getClassName());
        }
    }

    @Test
    public void signedOutGoesToSignInWithTheLinkAndKeepsTheReferral() {
        String url = "https://app.example/invite?ref=abc12";
        Intent started = dispatch(url);
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("DEEP_LINK_URI"));
        // The referral "abc12" is stored uppercased as "ABC12" in ReferralPrefs, for use once
        // sign-in is done.
        assertEquals("ABC12", app.getSharedPreferences("ReferralPrefs", Context.MODE_PRIVATE)
                .getString("PENDING_REFERRAL_CODE", null));
    }
}
