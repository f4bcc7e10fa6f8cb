/*
 * Tests the game-mode voting screen against Firestore. app_config/game_context sets which shift is
 * active, noche or tarde. Each modalidad_votos document holds the voter ids for one pattern, and a
 * voter needs a paid reservation in reservations_by_game for the phone stored in preferences.
 * setUp signs in, stores that phone and writes two patterns; tearDown removes the cloud-function
 * handlers the admin test installs. Helpers lay the list out before reading a row and poll the
 * main looper, because list contents arrive asynchronously.
 */
package com.draridor.bingowin.ui.modalidad;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Game-mode voting: the list from Firestore, vote and unvote, the card check, lock and unlock. */
@RunWith(RobolectricTestRunner.class)
public class ModalidadVotingActivityTest {
    /**
     * The same number goes into preferences and into every reservation written here, so the screen
     * can match the player to paid cards.
     */
    private static final String PHONE = "04141234567";
    private FirebaseFirestore db;
    /**
     * The signed-in user's id, which is the value a vote adds to or removes from a voter list.
     */
    private String uid;
    /**
     * The screen last opened by open() or loaded(); label() and waitForStarted() read from it.
     */
    private ModalidadVotingActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        // Clearing the recorded calls lets the admin test read its lock call at index 0 and its
        // unlock call at index 1.
        FirebaseFunctions.getCalls().clear();
        db = FirebaseFirestore.getInstance();
        AppHost.signIn("ana@example.com", null);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        prefs().edit().putString("user_phone_number", PHONE).commit();
        // Pattern ids match the modalidad_votos ids, which is how rows get titles such as "4
        // ESQUINAS". The list shows four_corners at position 0.
        db.document("bingo_patterns/four_corners").set(map("name", "4 ESQUINAS", "indices", Arrays.asList(0L, 4L, 20L, 24L)));
        db.document("bingo_patterns/letter_x").set(map("name", "LETRA X", "indices", Arrays.asList(0L, 6L, 12L)));
    }

    @After
    public void tearDown() {
        FirebaseFunctions.setHandler("lockSelectedModalities", null);
        FirebaseFunctions.setHandler("unlockSelectedModalities", null);
    }

    @Test
    public void listLoadsAndPlayerWithCardsVotes() {
        // With "noche" active the label reads 8 PM. four_corners has one voter and letter_x none,
        // giving "Votos: 1" and "Votos: 0".
        context("noche");
        votes("four_corners", "voters", Arrays.asList("other"));
        votes("letter_x", "voters", Collections.emptyList());
        reservation("noche");
        RecyclerView list = open();

        assertEquals("8 PM", label());
        assertEquals("4 ESQUINAS", text(list, 0, R.id.titleText));
        assertEquals("Votos: 1", text(list, 0, R.id.votesText));
        assertEquals("Votos: 0", text(list, 1, R.id.votesText));

        // Voting on letter_x adds this uid to its voters list and turns the button into "Quitar
        // Voto".
        click(list, 1, R.id.buttonVote);
        waitFor(() -> text(list, 1, R.id.buttonVote).equals("Quitar Voto"));
        assertEquals(Collections.singletonList(uid), voters("letter_x", "voters"));
        assertEquals("Tu voto ha sido registrado", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_info).performClick();
        assertEquals("Sistema de Votación",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle)).getText().toString());
    }

    @Test
    public void voteIsRemoved() {
        context("noche");
        // The list already contains this uid, so the row opens showing "Quitar Voto".
        votes("four_corners", "voters", Arrays.asList("other", uid));
        reservation("noche");
        RecyclerView list = open();
        assertEquals("Quitar Voto", text(list, 0, R.id.buttonVote));

        click(list, 0, R.id.buttonVote);
        waitFor(() -> text(list, 0, R.id.buttonVote).equals("Votar"));
        // Removing the vote takes out only this uid: "other" stays and the count drops from 2 to
        // 1.
        assertEquals(Collections.singletonList("other"), voters("four_corners", "voters"));
        assertEquals("Votos: 1", text(list, 0, R.id.votesText));
    }

    @Test
    public void withoutActiveCardsTheVoteIsRefusedAndMyCardsOffered() {
        context("noche");
        votes("four_corners", "voters", Collections.emptyList());
        // No reservation exists, so voting has to be refused.
        RecyclerView list = open();

        click(list, 0, R.id.buttonVote);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The message names the active shift's hour, and voters stays empty because nothing is
        // written.
        assertEquals("Para votar en el turno de las 8 PM, necesitas tener cartas activas.",
                ((TextView) dialog.findViewById(R.id.tvVicDialogMessage)).getText().toString());
        assertEquals(Collections.emptyList(), voters("four_corners", "voters"));

        // The player pays a card meanwhile: MIS CARTAS then opens My cards.
        reservation("noche");
        dialog.findViewById(R.id.btnVicSecondary).performClick();
        Intent started = waitForStarted();
        assertEquals("com.draridor.bingowin.ui.mycards.MyCardsActivity", started.getComponent().getClassName());
    }

    @Test
    public void afternoonVotesGoToTheAfternoonListAndNeedAnAfternoonCard() {
        context("tarde");
        votes("four_corners", "voters", Collections.emptyList());
        // Only a noche reservation exists while tarde is active, so the label reads 2 PM and the
        // vote is refused.
        reservation("noche");
        RecyclerView list = open();
        assertEquals("2 PM", label());

        click(list, 0, R.id.buttonVote);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Para votar en el turno de las 2 PM, necesitas tener cartas activas.",
                ((TextView) dialog.findViewById(R.id.tvVicDialogMessage)).getText().toString());

        reservation("tarde");
        click(list, 0, R.id.buttonVote);
        waitFor(() -> text(list, 0, R.id.buttonVote).equals("Quitar Voto"));
        // Afternoon votes go to the voters_afternoon field of the same document, and the evening
        // voters list is left alone.
        assertEquals(Collections.singletonList(uid), voters("four_corners", "voters_afternoon"));
        assertEquals(Collections.emptyList(), voters("four_corners", "voters"));
    }

    @Test
    public void adminLocksAndUnlocksTheSelection() {
        prefs().edit().putBoolean("IS_ADMIN_LOGGED_IN", true).commit();
        context("noche");
        votes("four_corners", "voters", Collections.emptyList());
        // The handler updates each listed modality the way the lock function would, with isLocked
        // set and lockedUntil at now plus hours × 3,600,000 ms. For example, 5 hours gives
        // 18,000,000 ms ahead.
        FirebaseFunctions.setHandler("lockSelectedModalities", data -> {
            Map<?, ?> args = (Map<?, ?>) data;
            for (Object id : (List<?>) args.get("modalityIds")) {
                long hours = ((Number) args.get("durationInHours")).longValue();
                db.document("modalidad_votos/" + id).update("isLocked", true,
                        "lockedUntil", new Timestamp(new Date(System.currentTimeMillis() + hours * 3_600_000L)));
            }
            return null;
        });
        // The unlock handler clears isLocked and lockedUntil for each listed modality.
        FirebaseFunctions.setHandler("unlockSelectedModalities", data -> {
            for (Object id : (List<?>) ((Map<?, ?>) data).get("modalityIds")) {
                db.document("modalidad_votos/" + id).update("isLocked", false, "lockedUntil", null);
            }
            return null;
        });
        ModalidadVotingActivity activity = Robolectric.buildActivity(ModalidadVotingActivity.class).setup().get();
        RecyclerView list = loaded(activity);
        // The admin panel is shown only because IS_ADMIN_LOGGED_IN was committed before the screen
        // was built.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.admin_panel).getVisibility());

        // Tapping the row selects it, and the option field supplies the lock length in hours.
        holder(list, 0).itemView.performClick();
        ((EditText) activity.findViewById(R.id.et_new_option)).setText("5");
        activity.findViewById(R.id.btn_lock_selected).performClick();
        waitFor(() -> holder(list, 0).itemView.findViewById(R.id.timerButton).getVisibility() == View.VISIBLE);
        FirebaseFunctions.Call lock = FirebaseFunctions.getCalls().get(0);
        assertEquals("lockSelectedModalities", lock.name);
        // durationInHours is compared to the Integer 5, so the screen must send an int; a Long 5
        // would not be equal.
        assertEquals(map("modalityIds", Collections.singletonList("four_corners"), "durationInHours", 5, "gameId", "noche"), lock.data);
        assertEquals("¡1 modalidades bloqueadas!", ShadowToast.getTextOfLatestToast());
        // The countdown starts at about 5 hours, and it reads 04:59 if a second passed before the
        // row was read.
        assertTrue(text(list, 0, R.id.timerButton).startsWith("04:59:") || text(list, 0, R.id.timerButton).startsWith("05:00:"));

        holder(list, 0).itemView.performClick();
        activity.findViewById(R.id.btn_unlock_selected).performClick();
        // Once unlocked, the row shows the vote button again in place of the timer.
        waitFor(() -> holder(list, 0).itemView.findViewById(R.id.buttonVote).getVisibility() == View.VISIBLE);
        assertEquals("unlockSelectedModalities", FirebaseFunctions.getCalls().get(1).name);
        assertEquals("Modalidades desbloqueadas.", ShadowToast.getTextOfLatestToast());
    }

    // --- helpers ---

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private android.content.SharedPreferences prefs() {
        return app().getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Sets which shift the screen treats as active.
     */
    private void context(String value) {
        db.document("app_config/game_context").set(map("activeGameId", value));
    }

    /**
     * set() replaces the whole document, so the vote document holds only the one field given.
     */
    private void votes(String id, String field, List<String> voters) {
        db.document("modalidad_votos/" + id).set(map(field, voters));
    }

    private void reservation(String gameId) {
        // The document id is r-<gameId>, so writing again for the same shift replaces it rather
        // than adding a second reservation.
        db.document("reservations_by_game/" + gameId + "/reservations/r-" + gameId)
                .set(map("userPhone", PHONE, "paymentStatus", "paid", "gameId", gameId));
    }

    private List<?> voters(String id, String field) {
        // The one-element array lets the listener lambda hand back its result. idle() runs that
        // listener, and null is returned if the field is missing.
        Object[] result = new Object[1];
        db.document("modalidad_votos/" + id).get().addOnSuccessListener(snap -> result[0] = snap.get(field));
        idle();
        return (List<?>) result[0];
    }

    private RecyclerView open() {
        activity = Robolectric.buildActivity(ModalidadVotingActivity.class).setup().get();
        return loaded(activity);
    }

    private RecyclerView loaded(ModalidadVotingActivity screen) {
        activity = screen;
        RecyclerView list = screen.findViewById(R.id.rv_modalidad);
        // Waits for at least one row, since the adapter fills only after the Firestore reads.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.tv_voting_context_label)).getText().toString();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // An exact 1080×4000 measure and layout make the RecyclerView bind its rows. Without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) holder(list, position).itemView.findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int position, int id) {
        ((Button) holder(list, position).itemView.findViewById(id)).performClick();
        idle();
    }

    private Intent waitForStarted() {
        // peek leaves the intent in place while polling; only the final get consumes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles the main looper until the condition holds (list diffs run on a background thread).
    private static void waitFor(BooleanSupplier condition) {
        AppHost.waitFor(condition, 2000);
    }
}
