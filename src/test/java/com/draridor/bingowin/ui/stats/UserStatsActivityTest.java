/*
 * Robolectric tests of the user stats screen. Each test starts from an emptied Firestore, seeds
 * the report months and the stats documents, and builds the activity. Because the stats load off
 * the main thread, each test waits until the screen reaches a settled state. It then reads the
 * month spinner's items, the header, and the bound rows of the ranking RecyclerViews. The first
 * test also switches the spinner to a month and checks that the lists reload from that month's
 * document.
 */
package com.draridor.bingowin.ui.stats;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user stats screen: the months of the reports and the rankings of each, from Firestore. */
@RunWith(RobolectricTestRunner.class)
public class UserStatsActivityTest {
    /**
     * Set after the reset in emptyStore, so each test's writes go to the store the activity reads
     * from.
     */
    private FirebaseFirestore db;

    @Before
    public void emptyStore() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
    }

    /** The loaders run on the IO dispatcher and post back to the main looper. */
    private static void waitFor(BooleanSupplier done) {
        AppHost.waitFor(done, 5000);
    }

    /**
     * Returns the text of one column in the row at a position. findViewHolderForAdapterPosition
     * gives null for a row that is not bound yet, so this throws a NullPointerException if it is
     * called before the list has loaded and laid out that row.
     */
    private static String row(UserStatsActivity a, int list, int position, int column) {
        RecyclerView rv = a.findViewById(list);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(column)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void rankingsOfTheGlobalHistoryAndOfAMonthLoad() throws Exception {
        // One month is listed, so the spinner is expected to hold two items: the global entry
        // followed by that month.
        db.collection("metadata").document("report_meta").set(map("availableMonths", Arrays.asList("2025-03")));
        // The blank user has the most wins (9) but is expected to be dropped, and the accented
        // name is expected to be shown without accents. generatedAt feeds the "Última
        // actualización" header.
        db.collection("public_site_content").document("stats_global").set(map(
                "topWinners", Arrays.asList(map("user", "José Pérez", "wins", 7L), map("user", " ", "wins", 9L), map("user", "Ana", "wins", 4L)),
                "topCards", Arrays.asList(map("cardNumber", "12", "wins", 3L)),
                "topModalities", Arrays.asList(map("modality", "Letra X", "count", 5L)),
                "topPlayers", Arrays.asList(map("user", "Ana", "cardsPlayed", 20L)),
                "topGamesPlayed", Arrays.asList(map("user", "Ana", "gamesPlayed", 8L)),
                "generatedAt", new Timestamp(new Date(1_800_000_000_000L))));
        // The month document has only topWinners, so every other ranking is expected to come back
        // as an empty list.
        db.collection("public_site_content").document("stats_2025-03").set(map(
                "topWinners", Arrays.asList(map("user", "Luis", "wins", 2L))));

        UserStatsActivity a = Robolectric.buildActivity(UserStatsActivity.class).setup().get();
        TextView header = a.findViewById(R.id.header_text);
        // The spinner's own selection may load the same stats once more.
        waitFor(() -> header.getVisibility() == View.VISIBLE && a.getPresenter().getLoadingDialog() == null
                && header.getText().toString().startsWith("Última actualización: "));

        Spinner months = a.findViewById(R.id.category_spinner);
        assertEquals(2, months.getAdapter().getCount());
        assertEquals("Histórico Global", months.getAdapter().getItem(0));
        assertEquals("Marzo 2025", months.getAdapter().getItem(1));
        assertTrue(header.getText().toString().startsWith("Última actualización: "));
        assertNull(a.getPresenter().getLoadingDialog());

        // The blank user is dropped; the rest keep their order, ranked from 1.
        assertEquals(2, a.getWinnersAdapter().getItemCount());
        // In these rows, stats_name holds the rank ("1."), stats_score holds the name or label,
        // and stats_count holds the formatted number.
        assertEquals("1.", row(a, R.id.rv_top_winners, 0, R.id.stats_name));
        assertEquals("Jose Perez", row(a, R.id.rv_top_winners, 0, R.id.stats_score));
        assertEquals("7", row(a, R.id.rv_top_winners, 0, R.id.stats_count));
        assertEquals("Carta N° 12", row(a, R.id.rv_top_cards, 0, R.id.stats_score));
        assertEquals("3 veces", row(a, R.id.rv_top_cards, 0, R.id.stats_count));
        assertEquals("5 veces", row(a, R.id.rv_top_modalities, 0, R.id.stats_count));
        assertEquals("20 cartas", row(a, R.id.rv_top_players, 0, R.id.stats_count));
        assertEquals("8 partidas", row(a, R.id.rv_top_games, 0, R.id.stats_count));

        // Choosing the month loads that month's document; its missing lists come empty.
        months.setSelection(1);
        // getCurrentUser is expected to hold the id of the loaded stats document, so this waits
        // for the month document rather than the global one.
        waitFor(() -> "stats_2025-03".equals(a.getCurrentUser()) && a.getCardsAdapter().getItemCount() == 0);
        assertEquals(1, a.getWinnersAdapter().getItemCount());
        assertEquals("Luis", row(a, R.id.rv_top_winners, 0, R.id.stats_score));
        // The last-update header is expected to be hidden for a single month.
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void withoutReportsTheScreenSaysThereAreNoStats() throws Exception {
        // With no report_meta document, the spinner keeps only the global entry and the
        // empty-state text appears somewhere in the window.
        UserStatsActivity a = Robolectric.buildActivity(UserStatsActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> shows(root, "No hay estadísticas para esta fecha"));
        assertEquals(1, ((Spinner) a.findViewById(R.id.category_spinner)).getAdapter().getCount());
        assertEquals(0, a.getWinnersAdapter().getItemCount());
        assertNull(a.getPresenter().getLoadingDialog());
    }
}
