/*
 * Robolectric tests of the surveys screen. They seed a survey with two options and another user's
 * vote, build the activity, and idle the main looper once. They then check the list row and the
 * hidden progress bar. Clicking an option is expected to write the signed-in user's vote under
 * their uid. The other tests use an empty store, to check the empty list and the price sliders'
 * total.
 */
package com.draridor.bingowin.ui.surveys;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The surveys list loads, answering records the vote, and the price sliders recompute the total. */
@RunWith(RobolectricTestRunner.class)
public class SurveysActivityTest {
    private FirebaseFirestore db;

    @Before
    public void emptyStore() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void surveysLoadAndAnswerIsRecorded() throws Exception {
        // The returned uid is the id the vote document is expected to be written under.
        String uid = AppHost.signIn("ana@example.com", null);
        db.collection("surveys").document("s1").set(map("title", "¿Hora del juego?", "order", 1L,
                "options", Arrays.asList("2 PM", "8 PM")));
        // The existing vote belongs to another id, so the user's vote must be written as a
        // separate document.
        db.collection("surveys").document("s1").collection("votes").document("other").set(map("selectedOption", "8 PM"));

        SurveysActivity activity = Robolectric.buildActivity(SurveysActivity.class).setup().get();
        // A single idle must be enough here: unlike the other screens' tests, there is no polling
        // wait, so the load has to finish within tasks posted to the main looper.
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        View row = list.getChildAt(0);
        assertEquals("¿Hora del juego?", ((TextView) row.findViewById(R.id.questionText)).getText().toString());
        LinearLayout options = row.findViewById(R.id.optionsContainer);
        assertEquals(2, options.getChildCount());

        // The first option child corresponds to "2 PM", the value expected in the vote.
        options.getChildAt(0).performClick();
        idle();
        DocumentSnapshot vote = db.collection("surveys").document("s1").collection("votes").document(uid).get().getResult();
        assertEquals("2 PM", vote.getString("selectedOption"));
    }

    @Test
    public void noSurveysLeavesAnEmptyList() {
        SurveysActivity activity = Robolectric.buildActivity(SurveysActivity.class).setup().get();
        idle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void slidersComputeTheDiscountedTotal() {
        SurveysActivity activity = Robolectric.buildActivity(SurveysActivity.class).setup().get();
        idle();
        // With an empty store, the unit price is expected to show 150.
        assertEquals("150", ((TextView) activity.findViewById(R.id.priceText)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.quantitySeekBar)).setProgress(2);
        assertEquals("2", ((TextView) activity.findViewById(R.id.quantityText)).getText().toString());
        // 150 × 2 less 35 % is 195
        String total = ((TextView) activity.findViewById(R.id.totalText)).getText().toString();
        // A contains check allows any text or currency formatting around the number.
        assertTrue(total, total.contains("195"));
    }
}
