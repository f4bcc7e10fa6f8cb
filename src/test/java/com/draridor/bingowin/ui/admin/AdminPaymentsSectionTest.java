/*
 * Drives the admin activity's payments section under Robolectric against seeded Firestore data and
 * checks what each admin action writes back. The setup seeds one profile, one reservation holding
 * cards 5 and 9, a pending report for card 5, and an older approved report from another user with
 * the same reference digits. The queue therefore starts with exactly one row. Each test opens the
 * section through openPayments, reaches a row through row, clicks an action, then polls Firestore
 * or the views with AppHost.waitFor, because the writes finish asynchronously. The status helper
 * reads a report's current status for those polls.
 */
package com.draridor.bingowin.ui.admin;

import static com.draridor.bingowin.AppHost.done;
import static com.draridor.bingowin.AppHost.find;
import static com.draridor.bingowin.AppHost.inDialog;
import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.admin.UserViewHolder;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import java.util.ArrayList;
import java.util.Date;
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

/** The admin panel's payments section, opened as the panel does (START_SECTION "payments", as the push does). */
@RunWith(RobolectricTestRunner.class)
public class AdminPaymentsSectionTest {
    /**
     * Shared by the seeding, the helpers and the assertions, and reassigned before each test after
     * the reset.
     */
    private FirebaseFirestore db;
    private String reservations;

    @Before
    public void seedReports() throws Exception {
        AppHost.start();
        // Clears data left by earlier tests so each test sees only this seed; the host is started
        // first.
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        db.collection("user_profiles").document("ana@x.com").set(map("userName", "Ana", "userPhone", "+584121111111",
                "userEmail", "ana@x.com", "currentAuthUID", "uid-ana"));
        // Built from the project id and the same uid stored as Ana's currentAuthUID, so the
        // reservations sit under her auth uid rather than her email.
        reservations = "artifacts/" + db.getApp().getOptions().getProjectId() + "/users/uid-ana/reservations";
        List<Object> items = new ArrayList<>();
        items.add(map("id", "item5", "name", "Cartón", "number", 5L));
        items.add(map("id", "item9", "name", "Cartón", "number", 9L));
        // One pending reservation holds both cards while the report below pays only card 5, so an
        // approval has to split it.
        db.collection(reservations).document("r1").set(map("paymentStatus", "pending", "gameId", "noche",
                "authUID", "uid-ana", "reservedItems", items));
        List<Object> details = new ArrayList<>();
        details.add(map("number", 5L, "gameId", "noche"));
        List<Object> pending = new ArrayList<>();
        pending.add(5L);
        // Pending report rep1 covers card 5 of game noche, with reference digits 1234 and an empty
        // screenshot URL.
        db.collection("payment_reports").document("rep1").set(map("userId", "ana@x.com", "userName", "Ana",
                "userPhone", "+584121111111", "cardsPending", pending, "cardsDetails", details, "totalAmount", 100.0,
                "referenceDigits", "1234", "screenshotUrl", "", "createdAt", new Timestamp(new Date()), "status", "pending"));
        // Repeats the digits 1234 from another user; being approved, it belongs to the processed
        // tab, not the queue.
        db.collection("payment_reports").document("old").set(map("userId", "beto", "userName", "Beto",
                "userPhone", "+584122222222", "referenceDigits", "1234", "createdAt", new Timestamp(new Date(1_700_000_000_000L)),
                "status", "approved"));
    }

    /**
     * Opens the panel straight on the payments section via the START_SECTION extra. Returns once
     * the queue is visible with exactly one row, which can only be rep1 since the other report is
     * not pending.
     */
    private static AdminActivity openPayments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class).putExtra("START_SECTION", "payments");
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        RecyclerView queue = a.findViewById(R.id.rvPaymentReports);
        AppHost.waitFor(() -> queue.getVisibility() == View.VISIBLE && queue.getAdapter().getItemCount() == 1, 5000);
        return a;
    }

    private static UserViewHolder row(AdminActivity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Measuring at 1080 px wide with unbounded height and then laying out creates the row
        // views; without this, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return (UserViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    private String status(String report) {
        // Reads the report afresh on each call so the waits below see the latest status the
        // activity wrote.
        return done(db.document("payment_reports/" + report).get()).getString("status");
    }

    @Test
    public void theQueueShowsPendingReportsAndMarksRepeatedReferences() {
        AdminActivity a = openPayments();
        UserViewHolder r = row(a, R.id.rvPaymentReports, 0);
        assertEquals("Ana", r.getTextName().getText().toString());
        // The second status line shows the reference digits, and the phone field shows the pending
        // card number 5.
        assertEquals("1234", r.getTextStatus2().getText().toString());
        assertEquals("5", r.getTextPhone().getText().toString());
        assertEquals(View.VISIBLE, r.getImageAvatar().getVisibility());
        // Clicking the row expands it to reveal its action buttons.
        r.getLayoutRow().performClick();
        assertEquals(View.VISIBLE, r.layoutActions.getVisibility());
    }

    @Test
    public void approveMarksTheReportedCardsPaid() {
        AdminActivity a = openPayments();
        // The first action opens a confirmation dialog, whose positive button then confirms the
        // approval.
        row(a, R.id.rvPaymentReports, 0).getBtnAction1().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> "approved".equals(status("rep1")), 5000);

        QuerySnapshot docs = done(db.collection(reservations).get());
        // The original reservation r1 is gone, replaced by new documents split by payment status.
        assertFalse(done(db.document(reservations + "/r1").get()).exists());
        Map<String, List<?>> byStatus = new HashMap<>();
        // Keyed by paymentStatus, so a second document with the same status would overwrite the
        // first; the checks expect exactly one paid and one pending.
        for (DocumentSnapshot d : docs.getDocuments()) byStatus.put(d.getString("paymentStatus"), (List<?>) d.get("reservedItems"));
        // Card 5, named in the report, is now paid, while card 9, not in the report, stays
        // pending.
        assertEquals(5L, ((Map<?, ?>) byStatus.get("paid").get(0)).get("number"));
        assertEquals(9L, ((Map<?, ?>) byStatus.get("pending").get(0)).get("number"));
        // Approval also writes the loyalty document keyed by the report's userId, the email.
        assertNotNull(done(db.document("loyalty_points/ana@x.com").get()).get("lastInteraction"));
        // With rep1 approved nothing is pending, so the queue's empty-state view appears.
        AppHost.waitFor(() -> a.findViewById(R.id.tvPaymentsEmpty).getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void rejectKeepsTheReason() {
        AdminActivity a = openPayments();
        // The second action opens a reason dialog with a field labelled Motivo, filled before
        // CONFIRMAR is pressed.
        row(a, R.id.rvPaymentReports, 0).getBtnAction2().performClick();
        ((EditText) inDialog("Motivo")).setText("Monto incompleto");
        inDialog("CONFIRMAR").performClick();
        AppHost.waitFor(() -> "rejected".equals(status("rep1")), 5000);
        assertEquals("Monto incompleto", done(db.document("payment_reports/rep1").get()).getString("rejectionReason"));
    }

    @Test
    public void anApprovedReportIsRevertedFromTheProcessedTab() {
        AdminActivity a = openPayments();
        // The processed tab lists approved reports, where only the old report qualifies.
        a.findViewById(R.id.btnTabProcessed).performClick();
        RecyclerView processed = a.findViewById(R.id.rvProcessedPayments);
        AppHost.waitFor(() -> processed.getAdapter().getItemCount() == 1, 5000);
        UserViewHolder r = row(a, R.id.rvProcessedPayments, 0);
        assertEquals("Beto", r.getTextName().getText().toString());
        // The fourth action turns an approved report into a rejected one through the same reason
        // dialog as a rejection.
        r.getBtnAction4().performClick();
        ((EditText) inDialog("Motivo")).setText("Captura falsa");
        inDialog("CONFIRMAR").performClick();
        AppHost.waitFor(() -> "rejected".equals(status("old")), 5000);
        // Once rejected, the report no longer counts as processed, so that list empties.
        AppHost.waitFor(() -> processed.getAdapter().getItemCount() == 0, 5000);
        assertEquals("Captura falsa", done(db.document("payment_reports/old").get()).getString("rejectionReason"));
    }

    @Test
    public void aManualPaymentIsUploadedAndRegisteredApproved() throws Exception {
        AdminActivity a = openPayments();
        a.findViewById(R.id.btnManualPayment).performClick();
        // The phone goes in drawId in local form, 0412-111 1111, and the checks expect it to
        // resolve to Ana, whose profile holds +584121111111; the reference digits go in winnerId.
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.drawId)).setText("0412-111 1111");
        ((EditText) form.findViewById(R.id.winnerId)).setText("5678");
        form.findViewById(R.id.imagesContainer).performClick();
        // The picked image must exist as a real file, here three bytes in the cache dir, before
        // its file URI is returned as the picker result.
        java.io.File shot = new java.io.File(a.getCacheDir(), "captura.jpg");
        java.nio.file.Files.write(shot.toPath(), new byte[] {1, 2, 3});
        // Tapping the image area started a GET_CONTENT picker for a result; the same intent is
        // answered with RESULT_OK and the file URI.
        Intent picked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picked.getAction());
        shadowOf(a).receiveResult(picked, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(shot)));
        // Submits the form, which uploads the image and writes the report.
        form.findViewById(R.id.btnDialogMint).performClick();

        // Looks the report up by its new reference digits because the test never learns its
        // document id.
        AppHost.waitFor(() -> done(db.collection("payment_reports").whereEqualTo("referenceDigits", "5678").get()).size() == 1, 5000);
        DocumentSnapshot report = done(db.collection("payment_reports").whereEqualTo("referenceDigits", "5678").get()).getDocuments().get(0);
        assertEquals("ana@x.com", report.getString("userId"));
        assertEquals("approved", report.getString("status"));
        assertEquals(Boolean.TRUE, report.getBoolean("isManual"));
        assertTrue(report.getString("screenshotUrl").contains("payment_reports"));
        // Exactly one object ends up in the user's payment_reports folder in storage.
        assertEquals(1, done(com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child("payment_reports/ana@x.com").listAll()).getItems().size());
    }

    @Test
    public void cancellingAManualPaymentAsksBeforeDiscarding() {
        AdminActivity a = openPayments();
        a.findViewById(R.id.btnManualPayment).performClick();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        // Cancel first opens a confirmation dialog, and the form stays open meanwhile.
        form.findViewById(R.id.btnDialogCancel).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so the confirmation's effect lands before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(form.isShowing());
    }
}
