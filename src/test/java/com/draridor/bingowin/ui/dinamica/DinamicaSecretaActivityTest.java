/*
 * Exercises DinamicaSecretaActivity, a grid of numbers in which the signed-in player guesses a
 * secret number, against seeded Firestore documents and a jugarDinamica handler defined in setUp.
 * The seed sets 2 attempts, 20 numbers and the game "noche", a balance of 40, number 7 available
 * and number 3 already claimed by someone else. The handler counts an attempt on every guess and,
 * when the guessed number is available, claims it and writes a credit. Tests open the screen with
 * open, play through guess, which lets the countdown run, and read cells and labels through cell
 * and text; recorded function calls are cleared in setUp so index 0 is the test's first call.
 */
package com.draridor.bingowin.ui.dinamica;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import dinamica.DinamicaSnapshotListener;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dinámica secreta: the grid and its state from Firestore, a guess played, the winners, the links. */
@RunWith(RobolectricTestRunner.class)
public class DinamicaSecretaActivityTest {
    private static final String EMAIL = "ana@example.com";
    private FirebaseFirestore db;
    private String uid;
    private DinamicaSecretaActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        FirebaseFunctions.getCalls().clear();
        db = FirebaseFirestore.getInstance();
        // The uid keys both the participation document and the reservations path used below.
        uid = AppHost.signIn(EMAIL, null);
        // maxAttempts 2 shows as "/2" in the attempts label, and totalNumbers 20 gives the 20
        // cells that open waits for.
        db.document("public_site_content/dinamica_config").set(map("maxAttempts", 2L, "totalNumbers", 20L, "targetGameId", "noche"));
        db.document("loyalty_points/" + EMAIL).set(map("balance", 40L));
        db.document("dinamica_winning_numbers/7").set(map("status", "available"));
        // The claimer's phone "04141234567" is later shown masked as "****4567".
        db.document("dinamica_winning_numbers/3").set(map("status", "claimed", "claimedBy", "someone-else",
                "claimedByName", "Luis", "claimedByPhone", "04141234567", "claimedAt", new Timestamp(1765886400L, 0)));
        // The server's jugarDinamica: a guess uses an attempt; the secret number is claimed and kept as a credit.
        FirebaseFunctions.setHandler("jugarDinamica", data -> {
            Object number = ((Map<?, ?>) data).get("guessedNumber");
            // The merge increments attempts without replacing the rest of the document, and it
            // runs on every guess, won or missed.
            db.document("dinamica_participaciones/" + uid).set(map("attempts", FieldValue.increment(1)), SetOptions.merge());
            // Any status other than "available" counts as a miss.
            if (!"available".equals(db.document("dinamica_winning_numbers/" + number).get().getResult().getString("status"))) {
                return map("win", false, "message", "No era el número secreto.");
            }
            // Claiming number 7 and writing a credit count of 1 is what leaves the screen with a
            // prize and no available numbers.
            db.document("dinamica_winning_numbers/" + number).set(map("status", "claimed", "claimedBy", uid));
            db.document("dinamica_credits/" + EMAIL).set(map("count", 1L));
            return map("win", true, "message", "¡Ganaste! Tu carta quedó guardada como crédito.");
        });
    }

    @After
    public void tearDown() {
        // Handlers set here or in a test are removed so they cannot answer calls in the next test.
        FirebaseFunctions.setHandler("jugarDinamica", null);
        FirebaseFunctions.setHandler("purchaseExtraAttempt", null);
    }

    @Test
    public void aMissedGuessThenTheSecretNumberWinsACreditToReserveWith() {
        open();
        // With no participation document yet, the screen shows 0 attempts.
        assertEquals("Intentos: 0/2", text(R.id.txtDinamicaAttempts));

        Dialog missed = guess(5);
        // The request carries exactly one entry: the guessed number as an Integer.
        assertEquals(Collections.singletonMap("guessedNumber", 5), FirebaseFunctions.getCalls().get(0).data);
        assertEquals("¡Mala suerte!", ((TextView) missed.findViewById(R.id.tvVicDialogTitle)).getText().toString());
        assertEquals("No era el número secreto.", ((TextView) missed.findViewById(R.id.tvVicDialogMessage)).getText().toString());
        assertFalse("a played number is locked", cell(5).isEnabled());
        // The handler's increment is read back by the screen: one miss gives 1/2.
        assertEquals("Intentos: 1/2", text(R.id.txtDinamicaAttempts));

        Dialog won = guess(7);
        assertEquals("¡GANASTE!", ((TextView) won.findViewById(R.id.tvVicDialogTitle)).getText().toString());
        // Number 9 was never played, yet it is disabled: once a prize is held, the whole grid
        // closes.
        assertFalse("with a prize the grid is closed", cell(9).isEnabled());
        // The counter tracks available numbers: with 7 claimed none are left, so it shows the
        // waiting text instead of the count.
        assertEquals("⏳ ESPERANDO PREMIOS... ⏳", text(R.id.txtDinamicaPrizeCounter));
        View reserve = activity.findViewById(R.id.btnDinamicaReserve);
        assertEquals(View.VISIBLE, reserve.getVisibility());
        reserve.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReserveCardsActivity.class.getName(), started.getComponent().getClassName());
        // The game id passed to the reservation screen is the config's targetGameId.
        assertEquals("noche", started.getStringExtra("GAME_ID"));
    }

    @Test
    public void stateAndWinnersLoadAndACardAlreadyWonLinksToMyCards() {
        // A reservation paid through the dinámica for game "noche" marks the card as already won,
        // which brings up the My Cards button.
        db.collection("artifacts/bingo-win-draridor/users/" + uid + "/reservations").document("r1")
                .set(map("paymentStatus", "dinamica", "gameId", "noche"));
        open();
        assertEquals("40", text(R.id.txtDinamicaPoints));
        // Only number 7 is available here, since 3 is claimed, so the counter reads 1.
        assertEquals("🏆 ¡Hay 1 premio(s) disponible(s)! 🏆", text(R.id.txtDinamicaPrizeCounter));
        assertFalse("a number won by another is locked", cell(3).isEnabled());

        activity.findViewById(R.id.btnDinamicaWinners).performClick();
        RecyclerView winners = ShadowDialog.getLatestDialog().findViewById(R.id.rvDialogList);
        // The list becomes visible once the winners have loaded, so the test polls for that.
        AppHost.waitFor(() -> winners.getVisibility() == View.VISIBLE, 5000);
        // Measuring and laying out make the RecyclerView create row views; without them
        // findViewByPosition finds none.
        winners.measure(0, 0);
        winners.layout(0, 0, 1000, 1000);
        View row = winners.getLayoutManager().findViewByPosition(0);
        assertEquals("3", label(row, R.id.cellFirstTextView));
        assertEquals("Luis", label(row, R.id.cellSecondTextView));
        assertTrue(label(row, R.id.cellThirdTextView).startsWith("Reclamado el "));
        // Only the last four digits of the winner's phone are shown.
        assertEquals("****4567", label(row, R.id.cellFourthTextView));

        View myCards = activity.findViewById(R.id.btnDinamicaMyCards);
        assertEquals(View.VISIBLE, myCards.getVisibility());
        myCards.performClick();
        assertEquals(MyCardsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheAttemptsPlayedOnlyABoughtAttemptIsOfferedAndItNeedsPoints() {
        // Two attempts already equal the maximum of 2, so no number can be guessed.
        db.document("dinamica_participaciones/" + uid).set(map("attempts", 2L));
        FirebaseFunctions.setHandler("purchaseExtraAttempt", data -> {
            // The purchase fails with FAILED_PRECONDITION, and the screen shows the exception's
            // message in a toast.
            throw new FirebaseFunctionsException("No tienes puntos suficientes.", FirebaseFunctionsException.Code.FAILED_PRECONDITION);
        });
        open();
        assertEquals("Intentos: 2/2", text(R.id.txtDinamicaAttempts));
        assertFalse("no number can be picked", cell(7).isEnabled());

        View buy = activity.findViewById(R.id.btnDinamicaBuyAttempt);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // Buying goes through a confirmation dialog before the function is called.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnVicConfirm).performClick();
        idle();
        assertEquals("purchaseExtraAttempt", FirebaseFunctions.getCalls().get(0).name);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("No tienes puntos suficientes.", toast.getText().toString());
        // A failed purchase leaves the attempt count unchanged.
        assertEquals("Intentos: 2/2", text(R.id.txtDinamicaAttempts));
    }

    /** A failed points listen keeps the shown balance and the points the screen checks against, not 0. */
    @Test
    public void anErrorOnThePointsListenKeepsTheShownPoints() {
        open();
        assertEquals("40", text(R.id.txtDinamicaPoints));

        // The listener is called directly with no snapshot and an error, as Firestore reports a
        // failed listen.
        new DinamicaSnapshotListener(activity, 0)
                .onEvent(null, new FirebaseFirestoreException("x", FirebaseFirestoreException.Code.ABORTED));
        idle();
        assertEquals("40", text(R.id.txtDinamicaPoints));
        // The points the screen checks against are also kept at 40.
        assertEquals(40L, activity.getCurrentPoints());
    }

    // --- helpers ---

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DinamicaSecretaActivity.class);
        activity = Robolectric.buildActivity(DinamicaSecretaActivity.class, intent).setup().get();
        // Loading is taken as finished when the grid holds all 20 numbers and the nested
        // getLoadingDialog() returns null.
        AppHost.waitFor(() -> grid().getAdapter().getItemCount() == 20 && activity.getLoadingDialog().getLoadingDialog() == null, 5000);
        idle();
    }

    private void idle() {
        // Advancing the main looper's clock by one second also runs work posted with a delay
        // within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a number, lets the 3-2-1 countdown run and returns the dialog with the outcome. */
    private Dialog guess(int number) {
        // The count before the tap lets the check below require exactly one new call.
        int calls = FirebaseFunctions.getCalls().size();
        cell(number).performClick();
        // Four one-second steps cover the 3-2-1 countdown and the call that follows; one more idle
        // then lets the outcome dialog appear.
        for (int i = 0; i < 4; i++) {
            idle();
        }
        assertEquals(calls + 1, FirebaseFunctions.getCalls().size());
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.rvDinamicaNumbers);
    }

    private View cell(int number) {
        RecyclerView grid = grid();
        grid.measure(0, 0);
        // The layout is made tall enough for all 20 cells, since only laid-out rows are found;
        // number n sits at position n - 1, so 7 is position 6.
        grid.layout(0, 0, 1000, 4000);
        return grid.getLayoutManager().findViewByPosition(number - 1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
