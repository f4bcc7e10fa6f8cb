/*
 * Exercises the dynamics section of AdminActivity against seeded Firestore documents; the section
 * holds two games, the dinámica number draw and the roulette. setUp writes one config, one winning
 * number, one participation and one credit for the dinámica, plus a roulette config, one winner
 * and one participation. open then clicks the nav button and waits for both halves to show that
 * data. Each test presses a button, confirms the dialog where one appears, waits for the screen or
 * LoadingDialog to settle, and reads the collections back to check what was written or cleared.
 */
package com.draridor.bingowin.ui.admin.events;

import static com.draridor.bingowin.AppHost.done;
import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.admin.LoadingDialog;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dinámica and roulette section of the admin panel, opened from its nav button. */
@RunWith(RobolectricTestRunner.class)
public class AdminDynamicsSectionTest {
    private FirebaseFirestore db;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        // maxAttempts 3 and targetGameId tarde are what the form must show on open; totalNumbers
        // is 50, matching the 1..50 range the random draw is checked against.
        db.document("public_site_content/dinamica_config").set(map("maxAttempts", 3L, "totalNumbers", 50L, "targetGameId", "tarde"));
        // One claimed number out of one document gives the status line "Estado: 1 reclamados de
        // 1".
        db.document("dinamica_winning_numbers/7").set(map("status", "claimed", "claimedByName", "Ana"));
        db.document("dinamica_participaciones/p1").set(map("attempts", 2L));
        db.document("dinamica_credits/ana").set(map("count", 1L));
        // totalPointsAwarded 90 shows as the points label, cardStock 4 fills the stock field, and
        // targetGameId noche checks the night radio button.
        db.document("public_site_content/roulette_config").set(map("cardStock", 4L, "maxAttempts", 2L, "pointsAmount", 30L,
                "targetGameId", "noche", "totalPointsAwarded", 90L));
        db.document("roulette_winners/w1").set(map("userName", "Beto", "userPhone", "+584122222222", "wonAt", new Timestamp(new Date())));
        db.document("roulette_participations/uid-beto").set(map("attempts", 2L));
    }

    private static AdminActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class);
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        a.findViewById(R.id.btnNavDynamics).performClick();
        // Waits on both halves: the roulette label has text once its config has loaded, and the
        // card layout adapter holds the single seeded winning number.
        AppHost.waitFor(() -> ((TextView) a.findViewById(R.id.tvRouletteCurrentStock)).getText().length() > 0
                && a.getCardLayoutAdapter().getItemCount() == 1, 5000);
        return a;
    }

    /**
     * Presses the positive button of the newest dialog, the confirmation that start and reset show
     * before they write.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private int count(String collection) {
        // Counts every document in the collection, used to check what start and reset removed.
        return done(db.collection(collection).get()).size();
    }

    private static String text(AdminActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDinamicaIsConfiguredDrawnAndStartedAndItsNumbersFollowedLive() {
        AdminActivity a = open();
        assertEquals("3", text(a, R.id.etDinamicaMaxAttempts));
        assertEquals(R.id.rbFirstTarde, ((RadioGroup) a.findViewById(R.id.rgDinamicaTargetShift)).getCheckedRadioButtonId());
        assertEquals("Estado: 1 reclamados de 1", text(a, R.id.tvDinamicaStatusCounter));

        // The random draw: 4 distinct numbers of 1..50
        ((EditText) a.findViewById(R.id.etDinamicaRandomQty)).setText("4");
        a.findViewById(R.id.btnDinamicaRandom).performClick();
        // The field holds the draw joined by ", "; turning it into a set and finding 4 members
        // proves that no number repeats.
        String[] drawn = text(a, R.id.etDinamicaWinningNumbers).split(", ");
        assertEquals(4, new java.util.HashSet<>(java.util.Arrays.asList(drawn)).size());
        for (String n : drawn) assertTrue(Integer.parseInt(n) >= 1 && Integer.parseInt(n) <= 50);

        // Start: old data gone, the new numbers available, config saved for the night game
        ((EditText) a.findViewById(R.id.etDinamicaWinningNumbers)).setText("5, 12, 99");
        ((EditText) a.findViewById(R.id.etDinamicaMaxAttempts)).setText("2");
        ((RadioGroup) a.findViewById(R.id.rgDinamicaTargetShift)).check(R.id.rbFirstNoche);
        // Of 5, 12 and 99, only 5 and 12 end up as documents (99 lies past totalNumbers 50), and
        // the seeded number 7 is gone, hence a count of 2 below.
        a.findViewById(R.id.btnDinamicaStart).performClick();
        confirm();
        // An emptied numbers field marks the end of the start, after which the progress dialog
        // must be closed.
        AppHost.waitFor(() -> text(a, R.id.etDinamicaWinningNumbers).isEmpty(), 5000);
        assertNull(LoadingDialog.INSTANCE.getDialog());
        DocumentSnapshot config = done(db.document("public_site_content/dinamica_config").get());
        assertEquals(2L, (long) config.getLong("maxAttempts"));
        assertEquals("noche", config.getString("targetGameId"));
        assertEquals("available", done(db.document("dinamica_winning_numbers/12").get()).getString("status"));
        assertEquals(2, count("dinamica_winning_numbers"));
        assertEquals(0, count("dinamica_participaciones"));
        assertEquals(0, count("dinamica_credits"));

        // A player claims a number: the live status follows
        db.document("dinamica_winning_numbers/5").update("status", "claimed", "claimedByName", "Carla");
        // The status line follows the store live: after the update, 1 of the 2 numbers is claimed.
        AppHost.waitFor(() -> text(a, R.id.tvDinamicaStatusCounter).equals("Estado: 1 reclamados de 2"), 5000);
        // The list adapter works out its changes on a background thread.
        RecyclerView rv = a.findViewById(R.id.rvAdminDinamicaNumbers);
        // Measure and layout run inside each poll so that, once the diff lands, the row at
        // position 1 is rebound and read again; a single layout before the wait could see stale
        // rows.
        AppHost.waitFor(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1000);
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(1);
            return row != null && ((TextView) row.itemView).getText().toString().equals("N° 5: Reclamado por Carla");
        }, 5000);
    }

    @Test
    public void resettingTheDinamicaClearsItsData() {
        AdminActivity a = open();
        a.findViewById(R.id.btnDinamicaReset).performClick();
        confirm();
        // The card layout adapter emptying shows the winning numbers were cleared, along with the
        // participations and credits checked below.
        AppHost.waitFor(() -> a.getCardLayoutAdapter().getItemCount() == 0, 5000);
        assertEquals(0, count("dinamica_participaciones"));
        assertEquals(0, count("dinamica_credits"));
        assertNull(LoadingDialog.INSTANCE.getDialog());
    }

    @Test
    public void theRouletteIsConfiguredResetWithItsDialogClosedAndItsWinnersListed() {
        AdminActivity a = open();
        // Built from totalPointsAwarded 90 in the seeded config.
        assertEquals("Puntos Entregados: 90", text(a, R.id.tvRouletteCurrentStock));
        assertEquals("4", text(a, R.id.etRouletteStock));
        assertEquals(R.id.radioNightSession, ((RadioGroup) a.findViewById(R.id.rgRouletteTargetShift)).getCheckedRadioButtonId());
        // One row for the one seeded roulette winner.
        assertEquals(1, a.getGridAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.etRouletteStock)).setText("10");
        ((RadioGroup) a.findViewById(R.id.rgRouletteTargetShift)).check(R.id.radioAfternoonSession);
        a.findViewById(R.id.btnSaveRoulette).performClick();
        // Saving shows LoadingDialog; its dialog returning to null marks the write as finished.
        AppHost.waitFor(() -> LoadingDialog.INSTANCE.getDialog() == null, 5000);
        DocumentSnapshot config = done(db.document("public_site_content/roulette_config").get());
        assertEquals(10L, (long) config.getLong("cardStock"));
        // The afternoon radio button is stored as tarde.
        assertEquals("tarde", config.getString("targetGameId"));

        // Reset: attempts, winners and points cleared, and the progress dialog closed
        a.findViewById(R.id.btnResetRoulette).performClick();
        confirm();
        // Both conditions must hold together: the winners list has emptied and the progress dialog
        // has closed, which the reset must do.
        AppHost.waitFor(() -> a.getGridAdapter().getItemCount() == 0 && LoadingDialog.INSTANCE.getDialog() == null, 5000);
        assertEquals(0, count("roulette_participations"));
        assertEquals(0L, (long) done(db.document("public_site_content/roulette_config").get()).getLong("totalPointsAwarded"));
        assertEquals("0", text(a, R.id.etRouletteAttempts));
    }
}
