/*
 * Drives the game screen's side features under Robolectric: copying the day's winners, the
 * settings switches, the points info and history, and an admin's view of a winner's payment data.
 * setUp resets the store, signs in, and seeds a profile, the active game id and a PLAYING game
 * state with no cards. Each test opens the screen through open(), then taps views and spins the
 * main looper with waitFor. Results are read from the clipboard, shared preferences, the latest
 * dialog and the next started activity.
 */
package com.draridor.bingowin.ui.game.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The extras of the live game (winners copy, settings, points info and
 * history, the winner's payment data), from the screen as the main menu opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExtrasTest {

    private static final String EMAIL = "ana@example.com";
    private static final String PHONE = "+584120000001";
    private Application app;
    private FirebaseFirestore db;
    /**
     * Set by open(); tearDown checks it for null before taking the screen to destroy.
     */
    private ActivityController<BingoGameActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        AppHost.signIn(EMAIL, "Ana");
        db.collection("user_profiles").document(EMAIL).set(map("userName", "Ana", "userPhone", PHONE));
        db.collection("app_config").document("game_context").set(map("activeGameId", "noche"));
        // No card or reservation is seeded, so open() waits for the loaded user and not for a card
        // count.
        db.document("artifacts/bingo-win-draridor/public/bingo/gameState/live").set(map(
                "calledNumbers", Arrays.asList(70L), "currentNumber", 70L, "recentNumbers", Arrays.asList(70L),
                "gameStatus", "PLAYING", "isPaused", false, "gameActive", true, "currentRound", 1L,
                "totalRounds", 3L, "lastBallTimestamp", new Timestamp(new Date())));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Builds a map from alternating keys and values; a later duplicate key wins. An odd count
     * makes kv[i + 1] throw, and a key that is not a String throws ClassCastException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Runs the main looper, moving its clock on by the step, until the condition holds. */
    private static void waitFor(BooleanSupplier condition, long stepMillis) {
        // A 30-second wall-clock cap. Each round moves the looper's clock by stepMillis, and there
        // is no real sleep between checks.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
        }
    }

    private BingoGameActivity open() {
        controller = Robolectric.buildActivity(BingoGameActivity.class, new Intent(app, BingoGameActivity.class)).setup();
        BingoGameActivity activity = controller.get();
        waitFor(() -> activity.getOverlayLoading().getVisibility() == View.GONE && activity.getLoadedUser() != null, 100);
        return activity;
    }

    @Test
    public void winnersCopySettingsAndPoints() {
        // One history entry, which the points history list must show.
        db.collection("loyalty_points").document(EMAIL).collection("history").document("h1")
                .set(map("points", 10L, "reason", "Carta pagada", "timestamp", new Timestamp(new Date())));
        BingoGameActivity activity = open();

        // The day's winners, copied for the group as one message per round
        db.collection("daily_winners").document("live").set(map("winners", Arrays.asList(map("round", 1L,
                "user_name", "Luis", "card_number", "9", "user_phone", "+584140000002", "modality_id", "carton_lleno"))));
        waitFor(() -> activity.getWinnersCount() == 1, 100);
        activity.findViewById(R.id.btnOpenWinners).performClick();
        waitFor(() -> activity.getChosenGameWinners().size() == 1, 100);
        activity.findViewById(R.id.btnCopyWinners).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied message must hold the round header, card number and modality, followed by the
        // winner's phone in its formatted form.
        assertTrue(copied, copied.contains("*RONDA 1* - CARTA (N°9) - CARTON LLENO\n@+58 414-0000002"));

        // Settings: the sound switch is saved for the next game
        activity.findViewById(R.id.btnSettings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((SwitchCompat) settings.findViewById(R.id.switchSound)).setChecked(false);
        // The sound switch writes its preference as soon as it changes, before the dialog is
        // closed.
        assertTrue(!app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).getBoolean("app_sound_enabled", true));
        // Voice off: no ball is announced and the voice pack can't be picked; reactions off
        ((SwitchCompat) settings.findViewById(R.id.switchVoice)).setChecked(false);
        // Turning voice off changes both the screen's field and the stored preference, and hides
        // the voice pack button.
        assertTrue(!activity.voiceEnabled && !app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).getBoolean("app_voice_enabled", true));
        assertEquals(View.GONE, settings.findViewById(R.id.btnVoicePack).getVisibility());
        ((SwitchCompat) settings.findViewById(R.id.switchReactions)).setChecked(false);
        assertTrue(!activity.getReactionsEnabled());
        settings.findViewById(R.id.btnCloseSettings).performClick();

        activity.findViewById(R.id.btnPointsInfo).performClick();
        TextView star = ShadowDialog.getLatestDialog().findViewById(R.id.txtInfoStarBonus);
        assertTrue(star.getText().toString().contains("estrella"));

        // Tapping the points container opens the history, which loads the one seeded entry.
        activity.getLoyaltyPointsContainer().performClick();
        RecyclerView history = ShadowDialog.getLatestDialog().findViewById(R.id.rvPointsHistory);
        waitFor(() -> history.getAdapter().getItemCount() == 1, 100);
    }

    @Test
    public void winnerPaymentDataDialsAndCopies() {
        // The admin flag in the same preferences file lets a tap on a round's board open payment
        // data.
        app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).edit().putBoolean("IS_ADMIN_LOGGED_IN", true).commit();
        // A second profile with a matching phone and one payment method, looked up for the winner.
        db.collection("user_profiles").document("luis@example.com").set(map("userPhone", "+584140000002",
                "paymentMethod1", map("type", "Pago Móvil", "nameBank", "Banco Uno", "idDocument", "V123", "phoneOrAccount", "04140000002")));
        BingoGameActivity activity = open();

        // An admin's tap on a round's board opens its winners' payment data
        ArrayList<Object> winners = new ArrayList<>(Arrays.asList(new kotlin.Pair<>("+58414 000*0002", "Luis")));
        // The winner is passed as a (shown phone, name) pair along with the list of rounds, here
        // only round 1.
        new app.bingo.game.BingoActionHandler(activity, 0).invoke(new app.bingo.game.ReplayBoardEvent(winners, Arrays.asList(1L)));
        // Waits until the payment list has more than two children, so its first row and the method
        // row are in place.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutPaymentList) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutPaymentList)).getChildCount() > 2, 100);
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutPaymentList);

        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+584140000002", dial.getDataString());

        // The third child is the payment method. The first child of its last child copies the
        // bank, document and account, joined by newlines.
        ViewGroup method = (ViewGroup) list.getChildAt(2);
        ((ViewGroup) method.getChildAt(method.getChildCount() - 1)).getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Banco Uno\nV123\n04140000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
