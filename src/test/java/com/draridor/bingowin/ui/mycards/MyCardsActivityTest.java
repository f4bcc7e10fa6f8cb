/*
 * Tests My cards for a signed-in player. reserve() writes a reservation with card items along with
 * the matching cartones and card_locks documents, and open() builds the screen and polls until its
 * cached cards are filled. Firestore tasks complete on the main looper, so done() and until() idle
 * it in a loop with short sleeps. After that, tests press buttons in the screen and its dialogs,
 * then read Firestore back or check views. setUp also marks the payment tutorial step as seen, so
 * the tutorial marker appears only in the test that clears it.
 */
package com.draridor.bingowin.ui.mycards;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.bingo.Card;
import app.bingo.CardState;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.android.gms.tasks.Task;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My cards, started as the main menu starts it, for a signed-in player with reservations. */
@RunWith(RobolectricTestRunner.class)
public class MyCardsActivityTest {

    /**
     * The profile and payment reports are keyed by this email, and reports store it as userId.
     */
    private static final String EMAIL = "ana@example.com";
    /**
     * Written both to the profile and to every reservation and card lock, so the screen can match
     * cards to the player.
     */
    private static final String PHONE = "+584120000001";
    private Application app;
    private FirebaseFirestore db;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        AppHost.signIn(EMAIL, "Ana");
        // Marking tutorial_payment_step_1 as seen keeps the tutorial marker from covering the
        // payment button in the other tests.
        app.getSharedPreferences("TUTORIAL_PREFS", Context.MODE_PRIVATE).edit().putBoolean("tutorial_payment_step_1", true).apply();
        db.collection("user_profiles").document(EMAIL).set(map("userName", "Ana", "userPhone", PHONE));
    }

    /**
     * Each number becomes an item "item<n>" plus cartones/carton_<n> and
     * card_locks/item<n>_<game>. The reservation path ends in game followed by status, so
     * reserve("noche", "pending", 12) writes .../reservations/nochepending, and a second call with
     * the same pair would overwrite it.
     */
    private String reserve(String game, String status, long... numbers) throws Exception {
        List<Object> items = new ArrayList<>();
        for (long n : numbers) {
            items.add(map("id", "item" + n, "name", "Cartón", "number", n));
            db.collection("cartones").document("carton_" + n).set(map("B1", n));
            db.collection("card_locks").document("item" + n + "_" + game).set(map("userPhone", PHONE));
        }
        String path = "artifacts/your-app-id/users/u1/reservations/" + game + status;
        // Only the reservation write is awaited; the card and lock writes are left to complete as
        // the looper is idled later.
        done(db.document(path).set(map("userPhone", PHONE, "paymentStatus", status, "gameId", game, "reservedItems", items)));
        return path;
    }

    /** The stand-ins complete their tasks on the main looper. */
    private static <T> T done(Task<T> task) throws InterruptedException {
        // A task that fails turns into an AssertionError carrying its exception, so a failed write
        // stops the test at once.
        until(task::isComplete);
        if (!task.isSuccessful()) throw new AssertionError(task.getException());
        return task.getResult();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 seconds, let work from other
        // threads post back to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted during the final sleep, then the test fails if the
        // condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private MyCardsActivity open() throws InterruptedException {
        MyCardsActivity activity = Robolectric.buildActivity(MyCardsActivity.class, new Intent(app, MyCardsActivity.class)).setup().get();
        // Opening waits for cached cards, so each test needs at least one reservation or it would
        // time out here.
        until(() -> !activity.getCachedCards().isEmpty());
        return activity;
    }

    private static List<Long> shownNumbers(MyCardsActivity activity) {
        List<Long> numbers = new ArrayList<>();
        for (CardState item : activity.getCardsAdapter().getItems()) {
            // Only Card entries carry a number; other CardState items in the adapter are skipped.
            if (item instanceof Card) numbers.add(((Card) item).getBingoCard().getNumber());
        }
        return numbers;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cardsAreListedByFilterAndColumns() throws Exception {
        reserve("tarde", "paid", 7);
        reserve("noche", "pending", 12);
        MyCardsActivity activity = open();
        // A paid afternoon card 7 and a pending evening card 12 both show under the default
        // filter.
        assertEquals(Arrays.asList(7L, 12L), shownNumbers(activity));
        assertEquals("Ana", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());

        activity.findViewById(R.id.btn_filter_tarde).performClick();
        assertEquals(Arrays.asList(7L), shownNumbers(activity));
        activity.findViewById(R.id.btn_filter_noche).performClick();
        assertEquals(Arrays.asList(12L), shownNumbers(activity));
        // The chosen filter is saved under MY_CARDS_FILTER_MODE, so it survives reopening the
        // screen.
        assertEquals("noche", app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).getString("MY_CARDS_FILTER_MODE", null));
        activity.findViewById(R.id.btn_filter_all).performClick();
        assertEquals(Arrays.asList(7L, 12L), shownNumbers(activity));

        activity.findViewById(R.id.btn_change_columns).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.column_selector_layout).getVisibility());
        activity.findViewById(R.id.tv_column_1).performClick();
        RecyclerView list = activity.findViewById(R.id.all_cards_list);
        // Choosing one column sets the grid's span count to 1 and closes the selector.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.column_selector_layout).getVisibility());
    }

    @Test
    public void paymentReportUploadsTheScreenshotAndWritesTheReport() throws Exception {
        reserve("noche", "pending", 12);
        // A card price of 10.0 with one pending card makes the total 10.0, which the dialog wait
        // and the report's totalAmount both check.
        db.collection("public_site_content").document("bingo_pricing").set(map("card_price", 10.0));
        db.collection("public_site_content").document("system_status").set(map("bingo_enabled_tarde", true, "bingo_enabled_noche", true));
        db.collection("payment_methods").document("m1").set(map("title", "Pago Móvil", "copyText", "0412-555", "order", 1L));
        MyCardsActivity activity = open();

        activity.findViewById(R.id.btn_payment_info).performClick();
        // The dialog loads its data asynchronously, so the test waits until the continue button
        // exists and the total shows 10.
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.btn_payment_continue) != null
                && ((TextView) latestDialog().findViewById(R.id.tv_total_price)).getText().toString().contains("10"));
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.btn_payment_continue).performClick();
        LinearLayout methods = dialog.findViewById(R.id.final_payment_section);
        // The final section gets one row per payment_methods document, here a single one.
        until(() -> methods.getChildCount() == 1);
        assertEquals("Pago Móvil", ((TextView) methods.getChildAt(0).findViewById(R.id.tv_method_label)).getText().toString());

        // The screenshot is picked in the gallery, then accepted in the preview.
        Uri screenshot = Uri.parse("content://com.draridor.bingowin.test/screenshot.jpg");
        // Registering bytes for this URI lets the upload read a screenshot from the content
        // resolver.
        shadowOf(app.getContentResolver()).registerInputStream(screenshot, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        dialog.findViewById(R.id.loading_overlay_applypay).performClick();
        // The overlay launches a picker for a result; feeding that result back with the URI opens
        // the preview dialog.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(screenshot));
        latestDialog().findViewById(R.id.btn_capture_accept).performClick();
        // Accepting the preview stores the URI on the activity, and the submit step uploads from
        // there.
        assertEquals(screenshot, activity.imageUri);

        ((EditText) dialog.findViewById(R.id.et_reference)).setText("123456");
        dialog.findViewById(R.id.btn_submit_report).performClick();
        until(() -> !reports().isEmpty());
        DocumentSnapshot report = reports().get(0);
        // The report lists the pending card numbers, the reference digits and the uploaded
        // screenshot's URL under payment_reports.
        assertEquals("pending", report.getString("status"));
        assertEquals(EMAIL, report.getString("userId"));
        assertEquals("123456", report.getString("referenceDigits"));
        assertEquals(Arrays.asList(12L), report.get("cardsPending"));
        assertEquals(10.0, report.getDouble("totalAmount"), 0.0);
        assertTrue(report.getString("screenshotUrl").contains("payment_reports"));
    }

    private List<DocumentSnapshot> reports() {
        try {
            // Reads the whole collection, so in these tests an empty list means no report was
            // written.
            return done(db.collection("payment_reports").get()).getDocuments();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFailedUploadGivesTheButtonBack() throws Exception {
        reserve("noche", "pending", 12);
        db.collection("public_site_content").document("bingo_pricing").set(map("card_price", 10.0));
        db.collection("public_site_content").document("system_status").set(map("bingo_enabled_noche", true));
        MyCardsActivity activity = open();
        activity.findViewById(R.id.btn_payment_info).performClick();
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.btn_submit_report) != null);
        Dialog dialog = latestDialog();
        // Nothing can be read from this screenshot, so the upload fails.
        activity.imageUri = Uri.parse("content://com.draridor.bingowin.test/missing.jpg");
        ((EditText) dialog.findViewById(R.id.et_reference)).setText("123456");
        Button submit = dialog.findViewById(R.id.btn_submit_report);
        submit.performClick();
        // After the failure the button is enabled again with its original label, and no report
        // exists.
        until(submit::isEnabled);
        assertEquals("CONFIRMAR", submit.getText().toString());
        assertTrue(reports().isEmpty());
    }

    @Test
    public void deletingAPendingCardRemovesItsReservationAndLock() throws Exception {
        String path = reserve("noche", "pending", 12);
        MyCardsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.all_cards_list);
        // Laying the list out creates its row views, which are then searched for the one with a
        // delete button.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.btn_delete_card) != null) row = list.getChildAt(i);
        }
        assertNotNull(row);
        row.findViewById(R.id.btn_delete_card).performClick();
        latestDialog().findViewById(2131362078).performClick();
        // Deleting removes both the reservation document and the card's lock for that shift.
        until(() -> !exists(path));
        assertFalse(exists("card_locks/item12_noche"));
    }

    private boolean exists(String path) {
        try {
            return done(db.document(path).get()).exists();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void storeAndWhatsappGroupAreOpened() throws Exception {
        reserve("tarde", "paid", 7);
        MyCardsActivity activity = open();
        activity.findViewById(R.id.btn_store).performClick();
        assertEquals("com.draridor.bingowin.ui.store.StoreActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The rejection dialog is built by hand and filled through setupRejectionDialog, without
        // loading any report.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_payment_status);
        activity.setupRejectionDialog(dialog, "r1", "Referencia inválida");
        assertEquals("Referencia inválida", ((TextView) dialog.findViewById(R.id.tv_rejection_reason)).getText().toString());
        // Contact support leads to the WhatsApp group screen.
        dialog.findViewById(R.id.btnContactSupport).performClick();
        assertEquals(WhatsappGroupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLatestRejectedReportIsShownAndArchived() throws Exception {
        reserve("noche", "pending", 12);
        // A rejected report with a reason and createdAt makes the payment dialog open at its
        // rejection page.
        done(db.collection("payment_reports").document("r1").set(map("userId", EMAIL, "status", "rejected",
                "rejectionReason", "Referencia inválida", "createdAt", com.google.firebase.Timestamp.now())));
        MyCardsActivity activity = open();
        activity.findViewById(R.id.btn_payment_info).performClick();
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.view_animator_payment) != null
                && ((android.widget.ViewAnimator) latestDialog().findViewById(R.id.view_animator_payment)).getDisplayedChild() == 3);
        Dialog dialog = latestDialog();
        assertEquals("Referencia inválida", ((TextView) dialog.findViewById(R.id.tv_rejection_reason)).getText().toString());
        dialog.findViewById(R.id.btn_archive_rejected).performClick();
        // Archiving rewrites the report's status to archived_rejected rather than deleting it.
        until(() -> "archived_rejected".equals(field("payment_reports/r1", "status")));
    }

    /** Closing an approved report whose archive write fails gives the button back for a retry. */
    @Test
    public void aFailedArchiveOfAnApprovedReportGivesTheButtonBack() throws Exception {
        reserve("noche", "pending", 12);
        done(db.collection("payment_reports").document("r1").set(map("userId", EMAIL, "status", "approved",
                "cardsPending", Arrays.asList(12L), "createdAt", com.google.firebase.Timestamp.now())));
        MyCardsActivity activity = open();
        activity.findViewById(R.id.btn_payment_info).performClick();
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.btnClosePendingOnly) != null
                && latestDialog().findViewById(R.id.btnClosePendingOnly).hasOnClickListeners());
        Button close = latestDialog().findViewById(R.id.btnClosePendingOnly);
        // The report is gone by the time the player closes it, so the archive write fails.
        done(db.collection("payment_reports").document("r1").delete());
        close.performClick();
        until(close::isEnabled);
        // The re-enabled button offers a retry with the label VOLVER A INTENTAR.
        assertEquals("VOLVER A INTENTAR", close.getText().toString());
    }

    /** The redeem confirmation states the 120-point price that redeeming requires. */
    @Test
    public void theRedeemConfirmationStatesThePriceOf120Points() throws Exception {
        reserve("noche", "pending", 12);
        db.collection("public_site_content").document("system_status").set(map("bingo_enabled_noche", true));
        // A balance of 200 is above the 120 points the message quotes, so the redeem button can
        // appear.
        db.collection("loyalty_points").document(EMAIL).set(map("balance", 200L));
        MyCardsActivity activity = open();
        // Points load asynchronously into the adapter, and the redeem button is looked for only
        // after they reach 120.
        until(() -> activity.getCardsAdapter().getPoints() >= 120);
        RecyclerView list = activity.findViewById(R.id.all_cards_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View redeem = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.btn_redeem_card) != null) redeem = list.getChildAt(i).findViewById(R.id.btn_redeem_card);
        }
        assertNotNull(redeem);
        redeem.performClick();
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.tvVicDialogMessage) != null);
        String message = ((TextView) latestDialog().findViewById(R.id.tvVicDialogMessage)).getText().toString();
        assertTrue(message, message.contains("120 para canjear"));
    }

    private Object field(String path, String name) {
        try {
            // get() returns null when the document or field is missing, so the waits that use it
            // stay false until the write lands.
            return done(db.document(path).get()).get(name);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPaymentMethodIsShownAndASecondOneChosenFromTheBanks() throws Exception {
        reserve("tarde", "paid", 7);
        // One enabled bank, whose name_icon and codes match the stored first method.
        db.collection("bancos").document("b1").set(map("name_bank", "Banco Uno", "name_icon", "ic_bank", "code_bank", "0102", "isEnabled", true));
        db.collection("user_profiles").document(EMAIL).set(map("userName", "Ana", "userPhone", PHONE, "paymentMethod1",
                map("type", "PAGO MÓVIL", "nameBank", "Banco Uno", "codeBank", "0102", "nameIcon", "ic_bank", "phoneOrAccount", "04120000001", "idDocument", "V1")));
        MyCardsActivity activity = open();
        activity.findViewById(R.id.btn_settings).performClick();
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.tvBankName1) != null);
        Dialog dialog = latestDialog();
        // The bank name of the saved first method is shown in upper case.
        assertEquals("BANCO UNO", ((TextView) dialog.findViewById(R.id.tvBankName1)).getText().toString());

        dialog.findViewById(R.id.btnAddMethod).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutNewProfile2).getVisibility());
        android.widget.Spinner type = dialog.findViewById(R.id.spinnerType2);
        android.widget.Spinner bank = dialog.findViewById(R.id.spinnerBank2);
        // The listener is called directly with position 1, then setSelection(1), so the bank list
        // is filled before it is read.
        type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1);
        type.setSelection(1);
        // Two entries are expected in the bank spinner with one bank document; position 1 is the
        // selection that is saved.
        assertEquals(2, bank.getAdapter().getCount());
        bank.setSelection(1);
        ((EditText) dialog.findViewById(R.id.etIdentity2)).setText("V2");
        ((EditText) dialog.findViewById(R.id.etPhoneAccount2)).setText("04240000002");
        dialog.findViewById(R.id.btnSaveProfile).performClick();
        // Saving writes the new method to paymentMethod2, leaving paymentMethod1 as it was.
        until(() -> field("user_profiles/" + EMAIL, "paymentMethod2") != null);
        Map<?, ?> chosen = (Map<?, ?>) field("user_profiles/" + EMAIL, "paymentMethod2");
        assertEquals("PAGO MÓVIL", chosen.get("type"));
        assertEquals("0102", chosen.get("codeBank"));
        assertEquals("04240000002", chosen.get("phoneOrAccount"));
    }

    @Test
    public void theTutorialMarksThePaymentButtonOnce() throws Exception {
        // Clearing the tutorial preferences lets the marker attach to the decor view when the
        // screen opens.
        app.getSharedPreferences("TUTORIAL_PREFS", Context.MODE_PRIVATE).edit().clear().apply();
        reserve("noche", "pending", 12);
        MyCardsActivity activity = open();
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        app.marker.MarkerView marker = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof app.marker.MarkerView) marker = (app.marker.MarkerView) decor.getChildAt(i);
        }
        assertNotNull(marker);
        int[] at = new int[2];
        activity.btnPaymentInfo.getLocationInWindow(at);
        int[] own = new int[2];
        marker.getLocationInWindow(own);
        // Converts the button's centre into the marker's own coordinates. For example, a button at
        // window x 100 and 200 wide, with the marker at x 0, gives x = 100 − 0 + 100 = 200.
        float x = at[0] - own[0] + activity.btnPaymentInfo.getWidth() / 2f;
        float y = at[1] - own[1] + activity.btnPaymentInfo.getHeight() / 2f;
        // An ACTION_UP at the button's centre removes the marker and saves tutorial_payment_step_1
        // as seen.
        marker.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertNull(marker.getParent());
        assertTrue(app.getSharedPreferences("TUTORIAL_PREFS", Context.MODE_PRIVATE).getBoolean("tutorial_payment_step_1", false));
    }
}
