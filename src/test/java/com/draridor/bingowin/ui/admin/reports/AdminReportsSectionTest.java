/*
 * Covers three parts of AdminActivity reached from their nav buttons. The first archives the day
 * into performance_reports; the second browses and searches archived reports and shows how often
 * each card was played; the third is the card manager, which loads, checks, edits and saves
 * cartones and finds identical ones. seedDay writes one document into each collection the archive
 * reads or may clear. archive drives the archive dialog and waits for a preference key to be
 * removed once the archive ends. carton builds cartones so that two documents can be identical,
 * and one test hands a FailingCollection straight to AdminButtonClickListener to check the loading
 * dialog.
 */
package com.draridor.bingowin.ui.admin.reports;

import static com.draridor.bingowin.AppHost.done;
import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FailingCollection;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The admin panel's reports section (archive the day, archived reports, card frequency) and its card manager. */
@RunWith(RobolectricTestRunner.class)
public class AdminReportsSectionTest {
    /**
     * Path of the one paid reservation that seedDay writes; the archive tests check whether it
     * survives.
     */
    private static final String RESERVATION = "artifacts/bingo-win-draridor/users/u1/reservations/r1";
    private FirebaseFirestore db;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
    }

    /** One of each thing the archive reads or may clear. */
    private void seedDay() {
        // Resets again because eachArchiveOptionClearsItsOwnData calls seedDay once per box, and
        // each round must start from the full seeded set rather than from what the last archive
        // cleared.
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        // card_price 10.0 and house_percentage 20.0 give the night prize pool checked later: 10.0
        // for the one paid card, less 20%, is 8.0.
        db.document("public_site_content/bingo_pricing").set(map("card_price", 10.0, "house_percentage", 20.0));
        db.document("payment_reports/rep1").set(map("status", "approved", "referenceDigits", "5678", "userName", "Ana", "userPhone", "+584121111111"));
        List<Object> items = new ArrayList<>();
        items.add(map("id", "7", "number", 7L));
        // One paid night reservation of card 7, the card that heads the frequency view.
        db.document(RESERVATION).set(map("paymentStatus", "paid", "gameId", "noche", "userPhone", "+584121111111", "reservedItems", items));
        // The lock for card 7 in the night game, which is cleared together with the reservation.
        db.document("card_locks/7_noche").set(map("owner", "u1"));
        db.document("promo_credits/p1").set(map("credits", 1L));
        db.document("modalidad_votos/linea").set(map("voters", Collections.singletonList("u1"), "voters_afternoon", Collections.singletonList("u1")));
        db.document("dinamica_credits/d1").set(map("credits", 1L));
        db.document("public_site_content/stats_live").set(map("participatingUsers", Collections.singletonList("u1"), "paid", 1L));
    }

    private AdminActivity open(int navButton) {
        // Built with no START_SECTION extra; the given nav button then picks the section.
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class).setup().get();
        AppHost.waitFor(() -> true, 100);
        a.findViewById(navButton).performClick();
        return a;
    }

    private boolean exists(String path) {
        return done(db.document(path).get()).exists();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for the first EditText, returning null when none is
     * found; the cell edit dialog's input is reached this way instead of by id.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Archives the day from the section's button with the given boxes of the dialog checked; waits for the end. */
    private void archive(AdminActivity a, String notes, int... boxes) {
        // Sets PromoPrefs shown to true first; the wait at the end returns once that key is gone,
        // which is how the end of the archive is detected.
        a.getSharedPreferences("PromoPrefs", Context.MODE_PRIVATE).edit().putBoolean("shown", true).commit();
        a.findViewById(R.id.btnArchiveDay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSerialEmisora)).setText(notes);
        // Each id given ticks one clear option; with none given, the archive clears nothing.
        for (int box : boxes) ((CheckBox) dialog.findViewById(box)).setChecked(true);
        dialog.findViewById(R.id.btnEntendido).performClick();
        AppHost.waitFor(() -> !a.getSharedPreferences("PromoPrefs", Context.MODE_PRIVATE).contains("shown"), 10000);
    }

    @Test
    public void theDayIsArchivedListedAndSearchedAndItsCardsCounted() {
        seedDay();
        AdminActivity a = open(R.id.btnNavReports);
        archive(a, "Martes");
        QuerySnapshot reports = done(db.collection("performance_reports").get());
        assertEquals(1, reports.size());
        DocumentSnapshot report = reports.getDocuments().get(0);
        assertEquals("Martes", report.getString("notes"));
        assertEquals(1L, ((Number) ((Map<?, ?>) report.get("bingoStatsNoche")).get("paid")).longValue());
        assertEquals(8.0, ((Number) ((Map<?, ?>) report.get("bingoStatsNoche")).get("prizePool")).doubleValue(), 0.001);
        // Nothing was chosen to clear
        assertTrue(exists(RESERVATION) && exists("payment_reports/rep1") && exists("promo_credits/p1"));

        // The archived reports: the first open reads them, a pick selects one, its references are searched
        a.findViewById(R.id.tvArchivedReportsSelector).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two entries while one report exists; index 0 is the report just archived, so the
        // selector's text ends with its notes.
        assertEquals(2, picker.getListView().getAdapter().getCount());
        picker.getListView().performItemClick(null, 0, 0);
        assertTrue(((TextView) a.findViewById(R.id.tvArchivedReportsSelector)).getText().toString().endsWith("Martes"));
        ((EditText) a.findViewById(R.id.etSearchArchivedRef)).setText("567");
        // Searching 567 finds the report whose referenceDigits are 5678, so a partial match is
        // enough.
        a.findViewById(R.id.btnSearchArchivedRef).performClick();
        assertEquals("Ana", ((TextView) a.findViewById(R.id.tvArchivedRefName)).getText().toString());
        assertEquals("+584121111111", ((TextView) a.findViewById(R.id.tvArchivedRefPhone)).getText().toString());

        // How often each card appears in the archived reports, most played first
        a.findViewById(R.id.btnMonitorReservations).performClick();
        Dialog monitor = ShadowDialog.getLatestDialog();
        TextView total = monitor.findViewById(R.id.tvDailyMonTotal);
        AppHost.waitFor(() -> total.getText().toString().startsWith("Análisis de 1 reportes"), 5000);
        RecyclerView rows = monitor.findViewById(R.id.rvDailyMon);
        // One row per card number, 800 rows, whether or not the card was played.
        assertEquals(800, rows.getAdapter().getItemCount());
        List<?> loaded = (List<?>) a.selectedItem;
        app.admin.ResultsAdapter adapter = (app.admin.ResultsAdapter) rows.getAdapter();
        // Card 7, the only reserved card, is row 0 with a count of 1.
        assertEquals(new app.stats.CardStats(7, 1, 100), adapter.items.get(0));
        monitor.findViewById(R.id.btnDailyMonNoche).performClick();
        // After the Noche button, the first row is card 1, and the list behind selectedItem still
        // holds all 800 entries.
        assertEquals(1, ((app.stats.CardStats) adapter.items.get(0)).getCardNumber());
        assertEquals(800, loaded.size());
    }

    @Test
    public void eachArchiveOptionClearsItsOwnData() {
        // Box i must clear exactly cleared[i] below, in the same order: cbPapeleta the
        // reservations and locks, cbTiempo the votes, cbPregunta the dinamica credits,
        // cbAlistamiento the promo credits, cbClasica the payment reports, cbWhatsApp the live
        // stats.
        int[] boxes = {R.id.cbPapeleta, R.id.cbTiempo, R.id.cbPregunta, R.id.cbAlistamiento, R.id.cbClasica, R.id.cbWhatsApp};
        for (int i = 0; i < boxes.length; i++) {
            seedDay();
            AdminActivity a = open(R.id.btnNavReports);
            archive(a, "opción " + i, boxes[i]);
            assertEquals(1, done(db.collection("performance_reports").get()).size());
            boolean reservations = !exists(RESERVATION) && !exists("card_locks/7_noche");
            // Votes count as cleared when the voters list is emptied; the document itself stays.
            boolean votes = ((List<?>) done(db.document("modalidad_votos/linea").get()).get("voters")).isEmpty();
            boolean dinamica = !exists("dinamica_credits/d1");
            boolean promo = !exists("promo_credits/p1");
            boolean payments = !exists("payment_reports/rep1");
            boolean stats = ((List<?>) done(db.document("public_site_content/stats_live").get()).get("participatingUsers")).isEmpty();
            boolean[] cleared = {reservations, votes, dinamica, promo, payments, stats};
            for (int j = 0; j < cleared.length; j++) {
                // i == j means each box sets exactly one flag; for i = 2, only the dinamica
                // credits may be gone, and any other change fails with its box and step in the
                // message.
                assertEquals("box " + i + ", step " + j, i == j, cleared[j]);
            }
        }
    }

    /**
     * Builds a 5x5 grid keyed by letter and row, where column c, row r holds c*15+r (G4 is 3*15+4
     * = 49); N3 is then set to 0 and B1 is overwritten with b1.
     */
    private static Map<String, Object> carton(long b1) {
        Map<String, Object> cells = new java.util.HashMap<>();
        String[] letters = {"B", "I", "N", "G", "O"};
        for (int c = 0; c < 5; c++) {
            for (int row = 1; row <= 5; row++) cells.put(letters[c] + row, (long) (c * 15 + row));
        }
        cells.put("N3", 0L);
        cells.put("B1", b1);
        return cells;
    }

    @Test
    public void theCardManagerEditsChecksAndSavesACartonAndFindsDuplicates() {
        // carton_1 and carton_2 come out identical with B1 = 1, while carton_3 differs only by B1
        // = 6.
        db.document("cartones/carton_1").set(carton(1));
        db.document("cartones/carton_2").set(carton(1));
        db.document("cartones/carton_3").set(carton(6));
        AdminActivity a = open(R.id.btnNavCardManager);
        RecyclerView results = a.findViewById(R.id.rvCardManagerResults);

        // Duplicates in the whole collection
        a.findViewById(R.id.btnFindDuplicates).performClick();
        // The one duplicate group found lists both identical ids.
        AppHost.waitFor(() -> results.getAdapter().getItemCount() == 1, 5000);
        assertEquals(Collections.singletonList("GRUPO: carton_1, carton_2"), ((app.admin.AdminItemAdapter) results.getAdapter()).getData());
        assertEquals("Se encontraron 1 grupos de cartas idénticas.", message(ShadowDialog.getLatestDialog()));

        // A duplicate carton: loaded, then checked against the others
        ((EditText) a.findViewById(R.id.etCardId)).setText("1");
        a.findViewById(R.id.btnLoadCarton).performClick();
        // Entering 1 loads carton_1; getSelectedFilter holding its id marks the load as done.
        AppHost.waitFor(() -> "carton_1".equals(a.getSelectedFilter()), 5000);
        a.findViewById(R.id.btnCheckCarton).performClick();
        // Checking the loaded carton compares it with the rest and names only the other identical
        // id.
        AppHost.waitFor(() -> ((app.admin.AdminItemAdapter) results.getAdapter()).getData().equals(Collections.singletonList("Encontrado: carton_2")), 5000);
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("carton_2"));

        // A unique one, edited in a cell and saved
        ((EditText) a.findViewById(R.id.etCardId)).setText("3");
        a.findViewById(R.id.btnLoadCarton).performClick();
        AppHost.waitFor(() -> "carton_3".equals(a.getSelectedFilter()), 5000);
        a.findViewById(R.id.btnCheckCarton).performClick();
        AppHost.waitFor(() -> message(ShadowDialog.getLatestDialog()).equals("Esta carta es única en la base de datos."), 5000);
        TextView b1 = a.findViewById(R.id.gridCarton).findViewWithTag("B1");
        assertEquals("6", b1.getText().toString());
        b1.performClick();
        AlertDialog cell = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(cell.getWindow().getDecorView()).setText("9");
        cell.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> "9".equals(((TextView) a.findViewById(R.id.gridCarton).findViewWithTag("B1")).getText().toString()), 5000);
        // Saving asks for a confirm; the new value then lands in carton_3 itself, and no carton_9
        // is created from the new B1.
        a.findViewById(R.id.btnSaveCarton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> Long.valueOf(9).equals(done(db.document("cartones/carton_3").get()).getLong("B1")), 5000);
        assertFalse(exists("cartones/carton_9"));
    }

    /** A duplicate analysis whose read fails closes the loading dialog instead of leaving it open. */
    @Test
    public void aFailedDuplicateReadClosesTheLoadingDialog() {
        AdminActivity a = open(R.id.btnNavCardManager);
        // Builds the listener by hand with a FailingCollection over cartones in place of the real
        // collection; onClick is given null as the view.
        new app.admin.AdminButtonClickListener(a, new FailingCollection(db, "cartones"), 2).onClick(null);
        AppHost.waitFor(() -> true, 100);
        assertNull(app.admin.LoadingDialog.INSTANCE.getDialog());
    }
}
