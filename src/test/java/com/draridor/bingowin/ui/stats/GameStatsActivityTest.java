/*
 * Checks GameStatsActivity against a store reset before each test, with reservations seeded under
 * users/u1 and game "noche" unless another game is given. Each test opens the activity and idles
 * the main looper so the loaded values reach the screen, then reads TextViews and the
 * cards-in-play list. The tests cover live counters from stats_live, the recount run by
 * btnCalcPrizes, filtering by game, and switching games while a load is pending.
 */
package com.draridor.bingowin.ui.stats;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game stats screen: live counters, the cards in play and the on-device recount. */
@RunWith(RobolectricTestRunner.class)
public class GameStatsActivityTest {
    private FirebaseFirestore db;

    @Before
    public void emptyStore() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
    }

    /** A reservation as the server keeps it: timestamp is a Firestore Timestamp. */
    private void reservation(String id, String status, long number) {
        // Reservations default to the night game, which the screen also shows first.
        reservation(id, status, number, "noche");
    }

    private void reservation(String id, String status, long number, String gameId) {
        // The card number is added to the timestamp so each reservation gets its own time. Each
        // reservation holds one card with that number.
        db.collection("users").document("u1").collection("reservations").document(id).set(map(
                "paymentStatus", status, "gameId", gameId, "userName", "Ana", "userPhone", "04121234567",
                "clientPhone", "04121234567", "timestamp", new Timestamp(new Date(1_800_000_000_000L + number)),
                "reservedItems", Collections.singletonList(map("number", number))));
    }

    private GameStatsActivity open() {
        GameStatsActivity activity = Robolectric.buildActivity(GameStatsActivity.class).setup().get();
        // Idling runs the main-thread work queued by the loads, so values are on screen when open
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(GameStatsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void liveCountersAndCardsInPlayLoad() {
        db.collection("public_site_content").document("stats_live").set(map(
                "totalPaid", 3L, "totalCourtesy", 1L, "totalDinamica", 2L, "totalReservations", 5L,
                "totalRevenueCents", 123456L, "totalRedeemed", 1L, "totalWinners", 1L, "totalMigrated", 0L));
        // A 10% discount applies to the revenue shown below.
        db.collection("public_site_content").document("bingo_pricing").set(map("gamblerDiscountPercent", 10L));
        reservation("r1", "paid", 12);
        reservation("r2", "gifted", 40);

        GameStatsActivity a = open();
        assertEquals("3", text(a, R.id.tvPaidCards));
        assertEquals("2", text(a, R.id.tvDinamicaCards));
        // The expected 2 is totalRedeemed 1 plus totalWinners 1 (totalMigrated 0), the same
        // grouping the recount uses.
        assertEquals("2", text(a, R.id.tvRedeemedCards));
        assertEquals("5", text(a, R.id.tvTotalUsers));
        // 123456 cents is 1234.56, and 90% of that is 1111.104, shown as Bs. 1.111,10 with a dot
        // for thousands and a comma for decimals.
        assertEquals("Bs. 1.111,10", text(a, R.id.tvTotalCollected));
        assertEquals("JUEGO 8 PM", text(a, R.id.tvGameContextLabel));

        RecyclerView list = a.findViewById(R.id.rvCardsInPlay);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Both the paid and the gifted reservation count as cards in play.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.tvEmptyList).getVisibility());
        // The loading dialog that onCreate showed is closed over the figures
        assertNotNull(AppHost.inDialog("Cargando..."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutReservationsTheListSaysSo() {
        GameStatsActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmptyList).getVisibility());
        assertEquals("No se encontraron cartones con saldo \n o abonados en este juego.", text(a, R.id.tvEmptyList));
    }

    @Test
    public void recountCountsEachStatus() {
        // Seven statuses are stored with card numbers 1 to 7.
        String[] statuses = {"paid", "gifted", "dinamica", "redeemed", "canjeada", "winner", "migrated"};
        for (int i = 0; i < statuses.length; i++) reservation("r" + i, statuses[i], i + 1);
        GameStatsActivity a = open();

        a.findViewById(R.id.btnCalcPrizes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(a, R.id.tvPaidCards));      // paid
        assertEquals("1", text(a, R.id.tvGiftedCards));
        assertEquals("1", text(a, R.id.tvDinamicaCards));
        assertEquals("4", text(a, R.id.tvRedeemedCards));  // redeemed, canjeada, migrated and winner
        // All seven reservations belong to u1 with one phone, and the count reads 1.
        assertEquals("1", text(a, R.id.tvTotalUsers));
    }

    /** The night list and the recount show only the night game's reservations, not the afternoon's. */
    @Test
    public void nightListAndRecountLeaveOutTheAfternoonGame() {
        reservation("r1", "paid", 12, "noche");
        // The afternoon reservation is left out of both the list and the paid count below.
        reservation("r2", "paid", 40, "tarde");
        GameStatsActivity a = open();
        RecyclerView list = a.findViewById(R.id.rvCardsInPlay);
        assertEquals(1, list.getAdapter().getItemCount());

        a.findViewById(R.id.btnCalcPrizes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(a, R.id.tvPaidCards));
    }

    /** Switching games while a load is in flight ends on the game last chosen, with its cards. */
    @Test
    public void switchingBackWhileLoadingShowsTheNightCards() {
        reservation("r1", "paid", 12, "noche");
        reservation("r2", "paid", 13, "noche");
        reservation("r3", "paid", 40, "tarde");
        GameStatsActivity a = open();

        View gameSwitch = a.findViewById(R.id.switch_game_context);
        gameSwitch.performClick();   // to the afternoon game, its load still pending
        // Both presses run before the looper is idled, so the afternoon load has not delivered
        // yet, and the list must end on the two night cards.
        gameSwitch.performClick();   // back to the night game
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.rvCardsInPlay);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("JUEGO 8 PM", text(a, R.id.tvGameContextLabel));
    }
}
