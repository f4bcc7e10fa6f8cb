/*
 * Tests the notifications section of AdminActivity in three parts: the schedule form stored in
 * app_config/notifications, the broadcast push sent through the sendBroadcastNotification
 * function, and the templates kept in notification_templates. setUp stores LastViewedSection as
 * notifications before any activity exists, so the panel opens straight on that section with no
 * nav click. It also seeds the schedule and one template. Function calls are listed by
 * FirebaseFunctions.getCalls, which the tests read to see the name and data sent to the server.
 */
package com.draridor.bingowin.ui.admin.events;

import static com.draridor.bingowin.AppHost.done;
import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The notifications section of the admin panel, reopened as the last section viewed. */
@RunWith(RobolectricTestRunner.class)
public class AdminNotificationsSectionTest {
    private FirebaseFirestore db;

    @Before
    public void setUp() throws Exception {
        Context app = AppHost.start();
        FirebaseFirestore.resetForRun();
        // Cleared per test so that index 0 of the call list belongs to this test's broadcast.
        FirebaseFunctions.getCalls().clear();
        // Answers each broadcast call with success true.
        FirebaseFunctions.setHandler("sendBroadcastNotification", data -> map("success", true));
        // commit, unlike apply, writes the preference synchronously, so it is in place before the
        // activity reads it during setup.
        app.getSharedPreferences("AdminActivityPrefs", Context.MODE_PRIVATE).edit().putString("LastViewedSection", "notifications").commit();
        db = FirebaseFirestore.getInstance();
        // Each time key fills one field; open waits for dinamica_start_time 10:00 to appear in
        // etDinamica as proof that the document has loaded.
        db.document("app_config/notifications").set(map("pending_time_afternoon", "12:00", "game_start_time_afternoon", "15:00",
                "pending_time_evening", "18:00", "game_start_time_evening", "20:00", "dinamica_start_time", "10:00",
                "roulette_start_time", "11:00", "enabled", true));
        // actionLink /play is the choice at spinner position 1, as
        // templatesAreSavedLoadedAndDeleted shows when this template is loaded.
        db.document("notification_templates/t1").set(map("name", "Recordatorio", "title", "¡A jugar!", "message", "El bingo empieza pronto",
                "actionLink", "/play", "createdAt", Timestamp.now()));
    }

    @After
    public void tearDown() {
        FirebaseFunctions.setHandler("sendBroadcastNotification", null);
    }

    private static AdminActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class);
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        // Both conditions must hold: the saved section is showing and the schedule has been read
        // into the form.
        AppHost.waitFor(() -> a.findViewById(R.id.sectionNotifications).getVisibility() == View.VISIBLE
                && text(a, R.id.etDinamica).equals("10:00"), 5000);
        return a;
    }

    private static String text(AdminActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theScheduleIsLoadedAndSaved() {
        AdminActivity a = open();
        assertEquals("20:00", text(a, R.id.etGameEvening));
        ((EditText) a.findViewById(R.id.etGameEvening)).setText("21:30");
        a.findViewById(R.id.btnSaveSchedule).performClick();
        // The save updates the evening start time, while the other keys, such as
        // roulette_start_time and enabled, keep their seeded values.
        AppHost.waitFor(() -> "21:30".equals(done(db.document("app_config/notifications").get()).getString("game_start_time_evening")), 5000);
        DocumentSnapshot doc = done(db.document("app_config/notifications").get());
        assertEquals("11:00", doc.getString("roulette_start_time"));
        assertEquals(true, doc.getBoolean("enabled"));

        // A malformed time writes nothing
        ((EditText) a.findViewById(R.id.etGameEvening)).setText("24:00");
        a.findViewById(R.id.btnSaveSchedule).performClick();
        // Checked at once, without waitFor, so the stored value is still the earlier 21:30.
        assertEquals("21:30", done(db.document("app_config/notifications").get()).getString("game_start_time_evening"));
    }

    @Test
    public void aBroadcastPushGoesToTheServerAfterTheConfirm() {
        AdminActivity a = open();
        ((EditText) a.findViewById(R.id.etBroadcastTitle)).setText("Hoy hay bingo");
        ((EditText) a.findViewById(R.id.etBroadcastMessage)).setText("Reserva tus cartones");
        ((Spinner) a.findViewById(R.id.spinnerActionLink)).setSelection(2);
        // Spinner position 2 maps to /reservar in the payload; the click only opens a
        // confirmation, so nothing has been called yet.
        a.findViewById(R.id.btnSendBroadcast).performClick();
        assertTrue(FirebaseFunctions.getCalls().isEmpty());
        confirm();
        // The title field emptying marks the call as done.
        AppHost.waitFor(() -> text(a, R.id.etBroadcastTitle).isEmpty(), 5000);
        FirebaseFunctions.Call call = FirebaseFunctions.getCalls().get(0);
        assertEquals("sendBroadcastNotification", call.name);
        Map<?, ?> data = (Map<?, ?>) call.data;
        assertEquals("Hoy hay bingo", data.get("title"));
        assertEquals("Reserva tus cartones", data.get("message"));
        assertEquals("/reservar", data.get("actionLink"));
    }

    @Test
    public void templatesAreSavedLoadedAndDeleted() {
        AdminActivity a = open();
        // Save the form as a template
        ((EditText) a.findViewById(R.id.etBroadcastTitle)).setText("Ruleta abierta");
        ((EditText) a.findViewById(R.id.etBroadcastMessage)).setText("Gira y gana");
        ((Spinner) a.findViewById(R.id.spinnerActionLink)).setSelection(9);
        // The preview dialog's tvPreviewContent field takes the template's name, and
        // btnConfirmarEnvio stores the form as a template rather than sending it.
        a.findViewById(R.id.btnPreviewTemplate).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        ((EditText) preview.findViewById(R.id.tvPreviewContent)).setText("Ruleta");
        preview.findViewById(R.id.btnConfirmarEnvio).performClick();
        AppHost.waitFor(() -> done(db.collection("notification_templates").whereEqualTo("name", "Ruleta").get()).size() == 1, 5000);
        DocumentSnapshot saved = done(db.collection("notification_templates").whereEqualTo("name", "Ruleta").get()).getDocuments().get(0);
        // Position 9 of the spinner is stored as /ruleta.
        assertEquals("/ruleta", saved.getString("actionLink"));
        assertEquals("Gira y gana", saved.getString("message"));

        // The list: the older template is loaded into the form
        a.findViewById(R.id.btnOpenTemplates).performClick();
        // The list opens in a dialog held by getActiveDialog; the wait covers the read of the
        // templates.
        AppHost.waitFor(() -> a.getActiveDialog() != null && a.getActiveDialog().isShowing(), 5000);
        RecyclerView list = a.getActiveDialog().findViewById(R.id.rvTemplates);
        list.measure(0, 0);
        // Measure and layout so the list creates its view holders; without them,
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 2000);
        // Two rows: the new Ruleta template at 0 and the seeded t1, created earlier, at 1.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("¡A jugar!", text(a, R.id.etBroadcastTitle));
        // The template's /play link selects position 1 of the spinner.
        assertEquals(1, ((Spinner) a.findViewById(R.id.spinnerActionLink)).getSelectedItemPosition());

        // Delete it from the list, after the confirm
        a.findViewById(R.id.btnOpenTemplates).performClick();
        AppHost.waitFor(() -> a.getActiveDialog() != null && a.getActiveDialog().isShowing(), 5000);
        RecyclerView list2 = a.getActiveDialog().findViewById(R.id.rvTemplates);
        list2.measure(0, 0);
        list2.layout(0, 0, 1080, 2000);
        // Row 1 is t1 again; its delete button only asks, and the confirm below triggers the
        // delete.
        list2.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDeleteTemplate).performClick();
        confirm();
        AppHost.waitFor(() -> !done(db.document("notification_templates/t1").get()).exists(), 5000);
    }
}
