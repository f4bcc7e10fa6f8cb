/*
 * Drives the admin panel through Robolectric against the Firestore and Functions instances that
 * each test resets, covering the update-notes section and the web section. Each test builds
 * AdminActivity through openPanel and clicks a nav button. It then works the form, a list card or
 * the web view, and checks what lands in the update_notes collection or on screen. Results of an
 * action are checked through AppHost.waitFor with a 5000 limit before asserting.
 */
package com.draridor.bingowin.ui.admin.content;

import static com.draridor.bingowin.AppHost.done;
import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.admin.ReservationViewHolder;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The admin panel's news section and its embedded web page. */
@RunWith(RobolectricTestRunner.class)
public class AdminContentSectionsTest {
    private FirebaseFirestore db;

    @Before
    public void start() throws Exception {
        AppHost.start();
        // Reset first, then fetch, so db refers to the instance in place after the reset rather
        // than one from an earlier test.
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
    }

    @After
    public void stop() {
        // Clears the token handler after every test, because only
        // theWebPageOpensWithTheServersToken installs one and it must not carry into later tests.
        FirebaseFunctions.setHandler("generateLoginTokenForUser", null);
    }

    private static AdminActivity openPanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class).putExtra("START_SECTION", "game");
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        // Waits until the updates nav button has a listener, the sign that the panel has wired its
        // navigation and that a click will act.
        AppHost.waitFor(() -> a.findViewById(R.id.btnNavUpdates).hasOnClickListeners(), 5000);
        return a;
    }

    private List<DocumentSnapshot> notes() {
        return done(db.collection("update_notes").get()).getDocuments();
    }

    private static ReservationViewHolder row(AdminActivity a, int count) {
        RecyclerView rv = a.findViewById(R.id.rvAdminUpdatesList);
        // Waits for the adapter to hold exactly count items, so a card for the note just written
        // exists before it is looked up.
        AppHost.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count, 5000);
        // A forced measure and layout at 1080 wide with unbounded height, since RecyclerView
        // creates and binds no view holders until it is laid out; without it position 0 would come
        // back null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return (ReservationViewHolder) rv.findViewHolderForAdapterPosition(0);
    }

    private static void fill(AdminActivity a, String title, String version, String desc) {
        ((EditText) a.findViewById(R.id.etUpdateTitle)).setText(title);
        ((EditText) a.findViewById(R.id.etUpdateVersion)).setText(version);
        ((EditText) a.findViewById(R.id.etUpdateDesc)).setText(desc);
        // The same save button both creates and updates; which one happens depends on whether a
        // card's edit button loaded a note first.
        a.findViewById(R.id.btnSaveUpdate).performClick();
    }

    @Test
    public void aNoteIsPublishedThenEditedFromItsCard() {
        AdminActivity a = openPanel();
        a.findViewById(R.id.btnNavUpdates).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sectionUpdates).getVisibility());
        fill(a, "Nueva ruleta", "2.1", "Gira y gana");
        AppHost.waitFor(() -> notes().size() == 1, 5000);
        assertEquals("Gira y gana", notes().get(0).getString("description"));

        // The card's edit button loads the note into the form; saving updates the same document.
        row(a, 1).getEditButton().performClick();
        assertEquals("Nueva ruleta", ((EditText) a.findViewById(R.id.etUpdateTitle)).getText().toString());
        fill(a, "Ruleta nueva", "2.1", "Gira y gana");
        AppHost.waitFor(() -> "Ruleta nueva".equals(notes().get(0).getString("title")), 5000);
        // Still one document: the edit overwrote the loaded note instead of adding a second one.
        assertEquals(1, notes().size());
    }

    @Test
    public void theDeleteButtonOfANoteCardAsksThenDeletes() {
        db.document("update_notes/n1").set(map("title", "Vieja", "version", "1.0", "description", "Nota",
                "imageUrl", "", "timestamp", new Timestamp(new Date())));
        AdminActivity a = openPanel();
        a.findViewById(R.id.btnNavUpdates).performClick();
        row(a, 1).getDeleteButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> notes().isEmpty(), 5000);
        // Deleting also clears the form, so the title field is empty afterwards.
        assertEquals("", ((EditText) a.findViewById(R.id.etUpdateTitle)).getText().toString());
    }

    @Test
    public void theWebPageOpensWithTheServersToken() {
        FirebaseFunctions.setHandler("generateLoginTokenForUser", data -> map("token", "tok-123"));
        AdminActivity a = openPanel();
        a.findViewById(R.id.btnNavWeb).performClick();
        AppHost.waitFor(() -> a.findViewById(R.id.webViewSection).getVisibility() == View.VISIBLE, 5000);
        String url = shadowOf((android.webkit.WebView) a.findViewById(R.id.webViewAdmin)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?customToken=tok-123"));
        // Opening the web section also records a last viewed section in AdminActivityPrefs.
        assertFalse(a.getSharedPreferences("AdminActivityPrefs", 0).getString("LastViewedSection", "").isEmpty());
    }
}
