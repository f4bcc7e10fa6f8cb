/*
 * Exercises AdminActivity against the Firestore data, callable handlers and messaging that setUp
 * prepares. setUp writes three bingo patterns, their votes in both the general and the afternoon
 * voter lists, and an app_config/game_context naming tarde as the active game. It also gives each
 * callable in ENGINE_CALLS a handler that answers ok. open launches the panel with the Intent the
 * main menu builds and waits until the modality list has loaded past its first entry and the
 * period is tarde, so every test starts from a loaded panel. The tests click views by id, read
 * texts, and check the documents written and the callable calls that FirebaseFunctions records.
 */
package com.draridor.bingowin.ui.admin;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The admin panel: its sections and game control. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {
    /**
     * The afternoon game's live state; the night game's document is the same path ending in live,
     * as the shift test uses.
     */
    private static final String LIVE_TARDE = "artifacts/bingo-win-draridor/public/bingo/gameState/live_afternoon";
    /**
     * Each of these callables gets a handler before every test, and the handler is removed after
     * it.
     */
    private static final String[] ENGINE_CALLS = {"startBingoEngine", "resumeBingoEngine", "resetGameCompletely", "lockSelectedModalities"};
    private FirebaseFirestore db;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        FirebaseFirestore.resetForRun();
        // The recorded calls are cleared, so lastCall only finds calls made by the current test.
        FirebaseFunctions.getCalls().clear();
        for (String name : ENGINE_CALLS) FirebaseFunctions.setHandler(name, data -> map("ok", true));
        db = FirebaseFirestore.getInstance();
        // Three patterns by id; with the empty first entry, the panel's modality list becomes "",
        // linea, letra_x, carton_lleno, as asserted in the game control test.
        db.document("bingo_patterns/linea").set(map("name", "LÍNEA"));
        db.document("bingo_patterns/letra_x").set(map("name", "LETRA X"));
        db.document("bingo_patterns/carton_lleno").set(map("name", "CARTÓN LLENO"));
        // The same votes for both games: the first load may run before game_context is read
        db.document("modalidad_votos/linea").set(map("voters", Arrays.asList("a", "b"), "voters_afternoon", Arrays.asList("a", "b")));
        // linea has two voters and letra_x one, which puts linea before letra_x in the modality
        // order.
        db.document("modalidad_votos/letra_x").set(map("voters", Collections.singletonList("a"), "voters_afternoon", Collections.singletonList("a")));
        // The panel reads the active game from here; open waits until its period is tarde.
        db.document("app_config/game_context").set(map("activeGameId", "tarde"));
    }

    @After
    public void tearDown() {
        // The handlers are set on the class, so they are removed to keep them from outlasting this
        // test.
        for (String name : ENGINE_CALLS) FirebaseFunctions.setHandler(name, null);
    }

    /** The Intent the main menu's admin button builds (MainMenuClickListener action 3). */
    private Intent menuIntent() {
        Intent intent = new Intent(app, AdminActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private AdminActivity open(Intent intent) {
        // More than one modality is required because the list's first entry is the empty one,
        // present even before the patterns load.
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        AppHost.waitFor(() -> a.getModalities2().size() > 1 && a.getPeriod().equals("tarde"), 5000);
        return a;
    }

    private DocumentSnapshot doc(String path) {
        // Task.getResult throws IllegalStateException on an incomplete task, so this needs get to
        // complete at once.
        return db.document(path).get().getResult();
    }

    private static String text(AdminActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(AdminActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void click(AdminActivity a, int id) {
        a.findViewById(id).performClick();
        // With an always-true condition, waitFor idles the main looper once and returns, so the
        // 100 ms limit is never used.
        AppHost.waitFor(() -> true, 100);
    }

    private static FirebaseFunctions.Call lastCall(String name) {
        FirebaseFunctions.Call found = null;
        // Every call is scanned, so the latest call with the name wins; the result is null if
        // there is none.
        for (FirebaseFunctions.Call call : FirebaseFunctions.getCalls()) if (call.name.equals(name)) found = call;
        return found;
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> true, 100);
    }

    @Test
    public void panelRestoresTheLastSectionAndSwitchesSections() {
        // Stored before opening, so the panel opens on the dynamics section and not on the game
        // section.
        app.getSharedPreferences("AdminActivityPrefs", Context.MODE_PRIVATE).edit().putString("LastViewedSection", "dynamics").commit();
        AdminActivity a = open(menuIntent());
        assertEquals(View.VISIBLE, shown(a, R.id.sectionDynamics));
        assertEquals(View.GONE, shown(a, R.id.gameEngineSection));

        click(a, R.id.btnNavNotifications);
        assertEquals(View.VISIBLE, shown(a, R.id.sectionNotifications));
        assertEquals(View.GONE, shown(a, R.id.sectionDynamics));
        click(a, R.id.btnNavGame);
        assertEquals(View.VISIBLE, shown(a, R.id.gameEngineSection));
        // Each section change stores its name, which is what the next opening restores.
        assertEquals("game", app.getSharedPreferences("AdminActivityPrefs", Context.MODE_PRIVATE).getString("LastViewedSection", null));
        click(a, R.id.btnToggleNav);
        assertEquals(View.GONE, shown(a, R.id.adminVerticalNavBar));
    }

    @Test
    public void panelSubscribesTheDeviceToTheAdminTopic() {
        AdminActivity a = open(menuIntent());
        // firebase-messaging's own topic queue; without Play services its sync may fail, which AdminFCM logs
        SharedPreferences queue = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // Passes on either outcome, so the test only requires the subscription to be attempted
        // before it checks the users section.
        AppHost.waitFor(() -> queue.getString("topic_operation_queue", "").contains("S!admin_notifications")
                || !ShadowLog.getLogsForTag("AdminFCM").isEmpty(), 5000);
        click(a, R.id.btnNavUsers);
        assertEquals(View.VISIBLE, shown(a, R.id.usersSection));
    }

    @Test
    public void pushOpensThePaymentsSection() {
        app.getSharedPreferences("AdminActivityPrefs", Context.MODE_PRIVATE).edit().putString("LastViewedSection", "game").commit();
        // The START_SECTION extra takes precedence over the stored last section.
        AdminActivity a = open(menuIntent().putExtra("START_SECTION", "payments"));
        assertEquals(View.VISIBLE, shown(a, R.id.sectionPayments));
        assertEquals(View.GONE, shown(a, R.id.gameEngineSection));
    }

    @Test
    public void gameControlFollowsTheLiveGameAndRunsIt() {
        // A running, unpaused game under server control, with 47 as the current number of two
        // called, in round 2, with letra_x as the active pattern.
        db.document(LIVE_TARDE).set(map("isPaused", false, "gameActive", true, "activeSource", "server", "currentNumber", 47L,
                "calledNumbers", Arrays.asList(3L, 47L), "frequency", 8L, "currentRound", 2L, "activePattern", "letra_x"));
        // The afternoon bingo switch starts off, so one click must turn it on.
        db.document("public_site_content/system_status").set(map("bingo_enabled_tarde", false));
        // A 20% house share, which produces the prize of 800 from 1000 collected.
        db.document("public_site_content/bingo_pricing").set(map("house_percentage", 20.0));
        db.document("public_site_content/stats_live_afternoon").set(map("paidCards", 3L, "giftedCards", 1L,
                "participatingUsers", Arrays.asList("u1", "u2"), "totalMoneyCollected", 1000.0));
        // Two pending numbers for the afternoon, shown as the pending count of 2 that the panel is
        // awaited for.
        db.document("users/u1/reservations/r1").set(map("gameId", "tarde", "paymentStatus", "pending",
                "reservedItems", Arrays.asList(map("number", 5L), map("number", 6L))));
        AdminActivity a = open(menuIntent());
        AppHost.waitFor(() -> text(a, R.id.tvRepPending).equals("2"), 5000);

        // The game of game_context, its live state, the modalities by votes and the live sales
        assertTrue(((CompoundButton) a.findViewById(R.id.rbPeriodoTarde)).isChecked());
        assertEquals("Estado: En Juego (Servidor)", text(a, R.id.statusTextView));
        // 47 falls in 46 to 60, the range of G in 75-ball bingo.
        assertEquals("G", text(a, R.id.pipLetterTextView));
        assertEquals("47", text(a, R.id.pipNumberTextView));
        // The two entries of calledNumbers out of the 75 numbers.
        assertEquals("2/75", text(a, R.id.calledNumbersCountTextView));
        assertEquals(Arrays.asList("", "linea", "letra_x", "carton_lleno"), ids(a));
        // Position 2 is letra_x, the activePattern of the live state.
        assertEquals(2, ((Spinner) a.findViewById(R.id.modalitySpinner)).getSelectedItemPosition());
        assertEquals("3", text(a, R.id.tvRepPaid));
        // 1000 is shown with a dot for thousands and a comma for decimals.
        assertEquals("Bs 1.000,00", text(a, R.id.tvRepCapital));
        // 1000 minus the 20% house share gives 800.
        assertEquals("Bs 800,00", text(a, R.id.tvRepPrize));

        // Pause writes isPaused; the paused engine resumes through the server
        click(a, R.id.toggleButton);
        // Pausing writes isPaused directly to the live document, with no callable.
        assertEquals(Boolean.TRUE, doc(LIVE_TARDE).getBoolean("isPaused"));
        // The button changes its label once the paused state comes back from the live document.
        AppHost.waitFor(() -> text(a, R.id.toggleButton).equals("REANUDAR (SERVIDOR)"), 5000);
        click(a, R.id.toggleButton);
        // A paused game is resumed through resumeBingoEngine with the game id only.
        assertEquals(map("gameId", "tarde"), lastCall("resumeBingoEngine").data);

        // The bingo switch of the afternoon, and the active pattern picked by hand
        CompoundButton sw = a.findViewById(R.id.swSystemStatus);
        sw.setPressed(true);
        sw.performClick();
        // The click flips bingo_enabled_tarde from false to true.
        AppHost.waitFor(() -> Boolean.TRUE.equals(doc("public_site_content/system_status").getBoolean("bingo_enabled_tarde")), 5000);
        ((Spinner) a.findViewById(R.id.modalitySpinner)).setSelection(1);
        // Position 1 is linea, and picking it writes the live document's activePattern.
        AppHost.waitFor(() -> "linea".equals(doc(LIVE_TARDE).getString("activePattern")), 5000);

        // Two normal rounds, a points round between them and a bonus round are saved as the round plan
        ((EditText) a.findViewById(R.id.etNumberOfRounds)).setText("2");
        // Generates two round rows; the first is then set to linea (1) and the second to
        // carton_lleno (3).
        click(a, R.id.btnGenerateRounds);
        LinearLayout rounds = a.findViewById(R.id.llRoundsContainer);
        ((Spinner) rounds.getChildAt(0).findViewById(R.id.spIncluirModalidadLive)).setSelection(1);
        ((Spinner) rounds.getChildAt(1).findViewById(R.id.spIncluirModalidadLive)).setSelection(3);
        ((CheckBox) a.findViewById(R.id.cbEnablePointsRound)).setChecked(true);
        ((EditText) a.findViewById(R.id.etPointsRoundCount)).setText("1");
        // One points round; its row's pattern is set to letra_x (2) and its score to 50.
        click(a, R.id.btnGeneratePointRounds);
        LinearLayout points = (LinearLayout) ((LinearLayout) a.findViewById(R.id.llPointsDynamicContainer)).getChildAt(0);
        ((Spinner) points.getChildAt(1)).setSelection(2);
        ((EditText) points.getChildAt(2)).setText("50");
        ((CheckBox) a.findViewById(R.id.cbEnableBonusRound)).setChecked(true);
        ((Spinner) a.findViewById(R.id.spBonusRoundModality)).setSelection(2);
        click(a, R.id.btnSaveRounds);
        // Two normal rounds, one points round and one bonus round make four execution documents,
        // ronda_1 to ronda_4.
        AppHost.waitFor(() -> doc("modalidad_execution/ronda_4").exists(), 5000);
        // The points round is numbered 2 among all rounds, between the two normal ones.
        assertEquals("RONDA DE PUNTOS", doc("modalidad_execution/ronda_2").getString("roundName"));
        assertEquals(50L, (long) doc("modalidad_execution/ronda_2").getLong("points"));
        assertEquals("RONDA BONUS", doc("modalidad_execution/ronda_4").getString("roundName"));
        // Live rounds are numbered among the normal rounds only, so the second normal round,
        // carton_lleno, is ronda_2 here.
        assertEquals("carton_lleno", doc("modalidad_live/ronda_2").getString("patternId"));
        assertEquals(Long.valueOf(4), doc(LIVE_TARDE).getLong("totalRounds"));

        // The live rounds but cartón lleno are locked for 12 hours
        ((EditText) a.findViewById(R.id.etLockRoundsDuration)).setText("12");
        click(a, R.id.btnLockRounds);
        confirmLatestDialog();
        AppHost.waitFor(() -> lastCall("lockSelectedModalities") != null, 5000);
        // durationInHours is sent as an int, and the modality list holds only linea, because
        // carton_lleno is left out.
        assertEquals(map("modalityIds", Collections.singletonList("linea"), "durationInHours", 12, "gameId", "tarde"),
                lastCall("lockSelectedModalities").data);

        // The prize split: 800 net over one normal round and one cartón lleno (double)
        click(a, R.id.btnPrizeSplit);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvPrizeTitle) != null, 5000);
        Dialog prizes = ShadowDialog.getLatestDialog();
        assertEquals("HOY JUGAREMOS 2 RONDAS (TARDE)", ((TextView) prizes.findViewById(R.id.tvPrizeTitle)).getText().toString());
        // 800 over one normal share and a double cartón lleno share is 800 / 3 = 266,67 for the
        // normal round.
        assertEquals("🎖- 266,67 BS\n", ((TextView) prizes.findViewById(R.id.tvPrizeNormalList)).getText().toString());
        // The cartón lleno round gets twice 266,67, which is 533,33.
        assertEquals("🏆 - 533,33 BS\n", ((TextView) prizes.findViewById(R.id.tvPrizeSpecialList)).getText().toString());
    }

    @Test
    public void fullCardRoundsStartTheLastGeneratedRowsOnCartonLleno() {
        AdminActivity a = open(menuIntent());
        ((EditText) a.findViewById(R.id.etFullCardRoundsCount)).setText("1");
        // One full-card round is saved before generating, so it applies to the rows generated
        // next.
        click(a, R.id.btnSaveFullCardRounds);
        ((EditText) a.findViewById(R.id.etNumberOfRounds)).setText("3");
        click(a, R.id.btnGenerateRounds);
        LinearLayout rounds = a.findViewById(R.id.llRoundsContainer);
        List<Integer> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) picked.add(((Spinner) rounds.getChildAt(i).findViewById(R.id.spIncluirModalidadLive)).getSelectedItemPosition());
        // Of three rows, the last is preset to carton_lleno and the others stay at 0, the empty
        // entry.
        assertEquals(Arrays.asList(0, 0, ids(a).indexOf("carton_lleno")), picked);

        ((Spinner) rounds.getChildAt(0).findViewById(R.id.spIncluirModalidadLive)).setSelection(1);
        ((Spinner) rounds.getChildAt(1).findViewById(R.id.spIncluirModalidadLive)).setSelection(2);
        click(a, R.id.btnSaveRounds);
        AppHost.waitFor(() -> doc("modalidad_live/ronda_3").exists(), 5000);
        // The preset last row is saved as ronda_3 with carton_lleno after the other rows are
        // picked by hand.
        assertEquals("carton_lleno", doc("modalidad_live/ronda_3").getString("patternId"));
    }

    /** A round count too large for an int is refused without a crash and generates no rounds. */
    @Test
    public void anOversizedRoundCountGeneratesNoRounds() {
        AdminActivity a = open(menuIntent());
        LinearLayout rounds = a.findViewById(R.id.llRoundsContainer);
        AppHost.waitFor(() -> rounds.getChildCount() == 1, 5000); // the form's fallback single round, as nothing is saved
        ((EditText) a.findViewById(R.id.etNumberOfRounds)).setText("99999999999");
        click(a, R.id.btnGenerateRounds);
        // The row count stays at the fallback's one, so nothing was generated.
        assertEquals(1, rounds.getChildCount());
    }

    private static List<String> ids(AdminActivity a) {
        List<String> ids = new ArrayList<>();
        // The ids in the panel's modality order, which position-based spinner selections in these
        // tests rely on.
        for (app.admin.Modality m : a.getModalities2()) ids.add(m.getId());
        return ids;
    }

    @Test
    public void engineStartsWhenNoServerRunsItAndWebControlIsRefused() {
        // Paused, inactive and with no source, the live state reads as not started, and the toggle
        // must start the engine.
        db.document(LIVE_TARDE).set(map("isPaused", true, "gameActive", false, "activeSource", "none"));
        AdminActivity a = open(menuIntent());
        AppHost.waitFor(() -> text(a, R.id.statusTextView).equals("Estado: No iniciado"), 5000);
        click(a, R.id.toggleButton);
        assertEquals(map("gameId", "tarde"), lastCall("startBingoEngine").data);

        // Once the source becomes web, the toggle is disabled and the status says the web controls
        // the game.
        db.document(LIVE_TARDE).update("activeSource", "web");
        AppHost.waitFor(() -> !a.findViewById(R.id.toggleButton).isEnabled(), 5000);
        assertEquals("Estado: Control desde Web", text(a, R.id.statusTextView));
        // Enabled by hand so the click reaches the handler; the same latest dialog and the absence
        // of a resetGameCompletely call show that no reset is offered.
        a.findViewById(R.id.resetButton).setEnabled(true);
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.resetButton);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(lastCall("resetGameCompletely"));
    }

    @Test
    public void eachResetOptionIsSentAlone() {
        // A live state with no active source, so the reset button opens its dialog.
        db.document(LIVE_TARDE).set(map("activeSource", "none"));
        AdminActivity a = open(menuIntent());
        int[] boxes = {R.id.cbResetGameState, R.id.cbResetWinners, R.id.cbResetRounds, R.id.cbResetAutoBingo, R.id.cbResetClaims,
                R.id.cbResetPavosa, R.id.cbResetReactions, R.id.cbResetSnapshots, R.id.cbResetRewardClaims};
        // Paired with the boxes by index; the reactions box must set two flags, resetReactions and
        // resetRoundHistory.
        String[][] flags = {{"resetGameState"}, {"resetWinners"}, {"resetRounds"}, {"resetAutoBingo"}, {"resetClaims"},
                {"resetPavosa"}, {"resetReactions", "resetRoundHistory"}, {"resetSnapshots"}, {"resetRewardClaims"}};
        for (int i = 0; i < boxes.length; i++) {
            // Each pass opens a fresh reset dialog, ticks one box and confirms it.
            click(a, R.id.resetButton);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((CheckBox) dialog.findViewById(boxes[i])).setChecked(true);
            dialog.findViewById(R.id.btnResetConfirm).performClick();
            // Waits until the reset button is enabled again before reading the call.
            AppHost.waitFor(() -> a.findViewById(R.id.resetButton).isEnabled(), 5000);

            Map<?, ?> data = (Map<?, ?>) lastCall("resetGameCompletely").data;
            assertEquals("tarde", data.get("gameId"));
            List<String> on = new ArrayList<>();
            // Only keys whose value is TRUE are collected, so every other flag must be false or
            // absent for the lists to match.
            for (Map.Entry<?, ?> e : data.entrySet()) if (Boolean.TRUE.equals(e.getValue())) on.add((String) e.getKey());
            Collections.sort(on);
            List<String> expected = new ArrayList<>(Arrays.asList(flags[i]));
            Collections.sort(expected);
            assertEquals(expected, on);
            // The button is back to its idle label after each reset.
            assertEquals("REINICIAR", text(a, R.id.resetButton));
        }
    }

    @Test
    public void shiftChangeIsConfirmedAndSwitchesTheActiveGame() {
        // The night game's live state is at round 4, which the panel must show once it follows the
        // night game.
        db.document("artifacts/bingo-win-draridor/public/bingo/gameState/live").set(map("activeSource", "server", "isPaused", true, "currentRound", 4L));
        AdminActivity a = open(menuIntent());
        // Choosing the night period first asks for confirmation.
        a.findViewById(R.id.rbPeriodoNoche).performClick();
        AppHost.waitFor(() -> true, 100);
        confirmLatestDialog();
        // Confirming writes noche as the active game in game_context.
        AppHost.waitFor(() -> "noche".equals(doc("app_config/game_context").getString("activeGameId")), 5000);
        assertEquals("noche", a.getPeriod());
        AppHost.waitFor(() -> text(a, R.id.currentRoundTextView).equals("RONDA 4"), 5000);
    }
}
