/*
 * Exercises RouletteActivity against seeded Firestore: a config of 1 attempt, a card stock of 2, a
 * 30-point prize and the game "tarde", a balance of 40 and a profile for the player. open waits
 * until the wheel holds its 12 sectors. The spin test accepts each of the three results, read back
 * from the participation's lastResult, and in each branch checks the writes that result must make
 * to points, stock, credits and winners, and what the screen shows. Other tests cover a spin with
 * no attempts left, the order of the winners list, the reserve and My Cards link, a failed points
 * listen and the info dialog.
 */
package com.draridor.bingowin.ui.dinamica;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import dinamica.RouletteEventListener;
import dinamica.RouletteSlot;
import dinamica.RouletteSlotType;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The roulette: its config and the player's points, a spin and what it writes, the winners, the links. */
@RunWith(RobolectricTestRunner.class)
public class RouletteActivityTest {
    private static final String EMAIL = "ana@example.com";
    private FirebaseFirestore db;
    private String uid;
    private RouletteActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        uid = AppHost.signIn(EMAIL, null);
        // These values show up on screen: maxAttempts 1 as "/1", cardStock 2 as the CARD sector
        // label, pointsAmount 30 as the POINT sector label.
        db.document("public_site_content/roulette_config").set(map("maxAttempts", 1L, "cardStock", 2L, "pointsAmount", 30L, "targetGameId", "tarde"));
        db.document("loyalty_points/" + EMAIL).set(map("balance", 40L));
        // The profile's userName is what a winner entry records.
        db.document("user_profiles/" + EMAIL).set(map("userName", "Ana", "userPhone", "04141234567"));
    }

    @Test
    public void theConfigLoadsAndASpinWritesItsResult() {
        open();
        List<RouletteSlot> slots = activity.rouletteView.getSectors();
        assertEquals(12, slots.size());
        // Sector 0 is a card prize labelled with the stock, "2", using the dinámica icon and
        // colour.
        assertEquals(new RouletteSlot(RouletteSlotType.CARD, "2", R.drawable.promo_icon_dinamica, color(R.color.promo_dinamica)), slots.get(0));
        assertEquals(RouletteSlotType.POINT, slots.get(3).getType());
        assertEquals("30", slots.get(9).getLabel());
        assertEquals(RouletteSlotType.NULL, slots.get(1).getType());
        assertEquals("40", text(R.id.txtRoulettePoints));
        assertEquals("Intentos: 0/1", text(R.id.txtRouletteAttempts));

        activity.btnSpin.performClick();
        // The button label changes as soon as the spin starts.
        assertEquals("GIRANDO...", activity.btnSpin.getText().toString());
        // Five one-second steps let the spin animation run; the wait then polls until the activity
        // reports the spin over.
        for (int i = 0; i < 5; i++) {
            idle();
        }
        AppHost.waitFor(() -> !activity.isSpinning(), 5000);
        DocumentSnapshot spin = db.document("roulette_participations/" + uid).get().getResult();
        assertEquals(1L, (long) spin.getLong("attempts"));
        String result = spin.getString("lastResult");
        long balance = db.document("loyalty_points/" + EMAIL).get().getResult().getLong("balance");
        Long credits = db.document("dinamica_credits/" + EMAIL).get().getResult().getLong("roulette_tarde_count");
        List<DocumentSnapshot> winners = db.collection("roulette_winners").get().getResult().getDocuments();
        // The spin's outcome is random, so the assertions follow whichever result was written.
        if ("POINT".equals(result)) {
            // A points prize adds 30 to the balance of 40, giving 70.
            assertEquals(70L, balance);
            // The award is also added to the config's running total of points given out.
            assertEquals(30L, (long) db.document("public_site_content/roulette_config").get().getResult().getLong("totalPointsAwarded"));
            assertEquals("30 puntos", winners.get(0).getString("prize"));
            assertEquals("¡Ganaste 30 puntos!", ShadowToast.getTextOfLatestToast());
        } else if ("CARD".equals(result)) {
            // A card prize writes one credit under roulette_tarde_count.
            assertEquals(1L, (long) credits);
            // The card stock drops from 2 to 1.
            assertEquals(1L, (long) db.document("public_site_content/roulette_config").get().getResult().getLong("cardStock"));
            assertEquals("Carta gratis", winners.get(0).getString("prize"));
            assertEquals("Ana", winners.get(0).getString("userName"));
            assertEquals("¡IR A RESERVAR TU CARTA!", activity.btnGoToReserve.getText().toString());
        } else {
            // Any other result must be NULL, which writes no points, no credit and no winner.
            assertEquals("NULL", result);
            assertEquals(40L, balance);
            assertNull(credits);
            assertEquals(0, winners.size());
            assertEquals("¡Mejor suerte para la próxima!", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Intentos: 1/1", text(R.id.txtRouletteAttempts));
        // With the single attempt used, the button reads SIN INTENTOS.
        assertEquals("SIN INTENTOS", activity.btnSpin.getText().toString());
    }

    @Test
    public void withTheDaysSpinPlayedTheWheelDoesNotTurn() {
        // One attempt already equals maxAttempts 1.
        db.document("roulette_participations/" + uid).set(map("attempts", 1L));
        open();
        activity.btnSpin.performClick();
        idle();
        assertFalse(activity.isSpinning());
        assertEquals("No tienes más intentos.", ShadowToast.getTextOfLatestToast());
        // Neither the attempt count nor the balance was written by the refused spin.
        assertEquals(1L, (long) db.document("roulette_participations/" + uid).get().getResult().getLong("attempts"));
        assertEquals(40L, (long) db.document("loyalty_points/" + EMAIL).get().getResult().getLong("balance"));
    }

    @Test
    public void theWinnersListShowsTheNewestPrizes() {
        db.collection("roulette_winners").document("w1").set(map("prize", "Carta gratis", "userName", "Luis",
                "userPhone", "04141234567", "wonAt", new Timestamp(1765886400L, 0)));
        // w2 is 3600 seconds newer than w1, so it must come first in the list.
        db.collection("roulette_winners").document("w2").set(map("prize", "30 puntos", "userName", "Eva",
                "userPhone", "04240000001", "wonAt", new Timestamp(1765890000L, 0)));
        open();
        activity.findViewById(R.id.btnRouletteWinners).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvRouletteWinners);
        AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE, 5000);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("30 puntos", label(newest, R.id.cellFirstTextView));
        assertEquals("Eva", label(newest, R.id.cellSecondTextView));
        // The phone "04240000001" is shown as "****0001".
        assertEquals("****0001", label(newest, R.id.cellFourthTextView));
        assertEquals("Luis", label(list.getLayoutManager().findViewByPosition(1), R.id.cellSecondTextView));
    }

    @Test
    public void aCreditLinksToReserveAndAReservedCardToMyCards() {
        // A credit count of 1 for this game makes the link offer a reservation.
        db.document("dinamica_credits/" + EMAIL).set(map("roulette_tarde_count", 1L));
        open();
        Button link = activity.btnGoToReserve;
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("¡IR A RESERVAR TU CARTA!", link.getText().toString());
        link.performClick();
        Intent reserve = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReserveCardsActivity.class.getName(), reserve.getComponent().getClassName());
        // The reservation screen gets the config's game, "tarde".
        assertEquals("tarde", reserve.getStringExtra("GAME_ID"));

        // A dinámica-paid reservation for "tarde" switches the link to viewing the card; the
        // change is picked up by idling alone, without reopening the screen.
        db.collection("artifacts/bingo-win-draridor/users/" + uid + "/reservations").document("r1")
                .set(map("paymentStatus", "dinamica", "gameId", "tarde"));
        idle();
        assertEquals("VER TU CARTA DINÁMICA", link.getText().toString());
        link.performClick();
        assertEquals(MyCardsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A failed loyalty-points listen keeps the shown balance instead of counting it down to 0. */
    @Test
    public void anErrorOnThePointsListenKeepsTheShownPoints() {
        open();
        assertEquals("40", text(R.id.txtRoulettePoints));

        // The listener is called directly with no snapshot and an error, as Firestore reports a
        // failed listen.
        new RouletteEventListener(activity, 1)
                .onEvent(null, new FirebaseFirestoreException("x", FirebaseFirestoreException.Code.ABORTED));
        idle();
        assertEquals("40", text(R.id.txtRoulettePoints));
    }

    /** The info dialog explains both how points are earned per paid card and the prize odds. */
    @Test
    public void theInfoDialogShowsTheEarningAndTheOdds() {
        open();
        activity.findViewById(R.id.btnRouletteInfo).performClick();
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtRouletteInfo)).getText().toString();
        // Only the start, a phrase in the middle and the end are checked, so the text between them
        // can vary.
        assertTrue(info, info.startsWith("Ganas ") && info.contains(" 10 puntos automáticamente por cada carta pagada."));
        assertTrue(info, info.contains("Los premios sorpresa son aleatorios:\n"));
        assertTrue(info, info.endsWith(" 60 (Legendario - 1%)"));
    }

    // --- helpers ---

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouletteActivity.class);
        activity = Robolectric.buildActivity(RouletteActivity.class, intent).setup().get();
        // Twelve sectors on the wheel is the sign that the config has loaded.
        AppHost.waitFor(() -> activity.rouletteView.getSectors().size() == 12, 5000);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int color(int id) {
        // Resolves a colour resource to the int that RouletteSlot is compared with.
        return activity.getColor(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
