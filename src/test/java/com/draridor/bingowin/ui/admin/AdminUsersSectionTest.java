/*
 * Drives the admin activity's users section under Robolectric against three seeded profiles. It
 * checks listing, sorting, search, notes, points, gifts, history, deletion and editing. The setup
 * seeds Ana, Beto and Carla with balances 50, 300 and 120 and clears recorded function calls, so
 * each test's getCalls() holds only its own calls. FirebaseFunctions.setHandler fixes each named
 * function's reply, and the recorded calls let tests check the data the activity sent. Helpers
 * open the section, lay out and fetch rows, read Firestore documents and collect toast texts.
 */
package com.draridor.bingowin.ui.admin;

import static com.draridor.bingowin.AppHost.find;
import static com.draridor.bingowin.AppHost.inDialog;
import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.admin.CardViewHolder2;
import app.admin.RecyclerAdapter;
import app.mycards.PointTransaction;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The admin panel's users section, opened as the panel does (START_SECTION "users"). */
@RunWith(RobolectricTestRunner.class)
public class AdminUsersSectionTest {
    /**
     * Shared by seeding, doc() and the assertions, and reassigned before each test after the
     * reset.
     */
    private FirebaseFirestore db;

    @Before
    public void seedUsers() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        // Needed because tests index getCalls() from 0 and count its entries.
        FirebaseFunctions.getCalls().clear();
        db = FirebaseFirestore.getInstance();
        // Ana and Carla are keyed by email and Beto by phone; the expected default order Beto,
        // Carla, Ana matches descending balance 300, 120, 50.
        user("ana@x.com", "Ana", "+584121111111", 50L, 1_700_000_000_000L);
        user("+584122222222", "Beto", "+584122222222", 300L, 1_710_000_000_000L);
        user("carla@x.com", "Carla", "+584123333333", 120L, 1_720_000_000_000L);
    }

    private void user(String id, String name, String phone, long balance, long created) {
        // userEmail copies the id only when it contains @, so Beto gets an empty email;
        // currentAuthUID is uid- plus the name, e.g. uid-Ana.
        db.collection("user_profiles").document(id).set(map("userName", name, "userPhone", phone,
                "userEmail", id.contains("@") ? id : "", "currentAuthUID", "uid-" + name,
                "createdAt", new Timestamp(new Date(created))));
        // Balances live in a separate loyalty_points document under the same id as the profile.
        db.collection("loyalty_points").document(id).set(map("balance", balance));
    }

    /**
     * Opens the panel on the users section and returns once the list is visible with all three
     * users.
     */
    private static AdminActivity openUsers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class).putExtra("START_SECTION", "users");
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.usersRecyclerView);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getVisibility() == View.VISIBLE, 5000);
        return a;
    }

    private static CardViewHolder2 row(AdminActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.usersRecyclerView);
        // Same measure-and-layout as the payments test, so rows exist before a view holder is
        // looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return (CardViewHolder2) list.findViewHolderForAdapterPosition(position);
    }

    private static List<String> names(AdminActivity a) {
        List<String> names = new ArrayList<>();
        // Reads as many rows as the activity's current list holds, so the result reflects search
        // and sort.
        for (int i = 0; i < a.getCurrentUserList().size(); i++) names.add(row(a, i).getTitleText().getText().toString());
        return names;
    }

    /** The stand-ins complete their tasks on the main looper. */
    private DocumentSnapshot doc(String path) {
        Task<DocumentSnapshot> task = db.document(path).get();
        // Polls up to 5 s; the snapshot may describe a missing document, which the deletion checks
        // rely on.
        AppHost.waitFor(task::isComplete, 5000);
        return task.getResult();
    }

    @Test
    public void usersAreListedSortedAndSearched() {
        AdminActivity a = openUsers();
        assertEquals(List.of("Beto", "Carla", "Ana"), names(a));

        // Choosing name descending reorders to Carla, Beto, Ana and stores NAME_DESC under
        // USER_SORT_PREF.
        a.findViewById(R.id.btnSortUsers).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioGroup) sort.findViewById(R.id.rgAdminSections)).check(R.id.radio_name_desc);
        sort.findViewById(R.id.btnSessionConfirm).performClick();
        assertEquals(List.of("Carla", "Beto", "Ana"), names(a));
        assertEquals("NAME_DESC", a.getSharedPreferences("AdminActivityPrefs", Context.MODE_PRIVATE).getString("USER_SORT_PREF", null));

        ((EditText) a.findViewById(R.id.etSearchUsers)).setText("ana");
        // Lower-case ana still finds Ana, and the current list shrinks to that one user.
        assertEquals(1, a.getCurrentUserList().size());
        assertEquals("Ana", row(a, 0).getTitleText().getText().toString());
    }

    /**
     * Depth-first walk that collects the root and every descendant of the given type in tree
     * order, giving stable indexes for the note test.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, into);
        }
        return into;
    }

    @Test
    public void noteAndRatingAreSaved() throws Exception {
        AdminActivity a = openUsers();
        // Row 2 is Ana, last in the balance order.
        row(a, 2).getNoteButton().performClick();
        AppHost.waitFor(() -> inDialog("GUARDAR NOTA") != null, 5000);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The note text goes in the form's first EditText.
        all(form, EditText.class, new ArrayList<>()).get(0).setText("Paga puntual");
        // The third ImageButton in tree order picks the rating that is saved as good.
        all(form, android.widget.ImageButton.class, new ArrayList<>()).get(2).performClick();
        inDialog("GUARDAR NOTA").performClick();
        // Waits on the in-memory user list first, then checks that the profile document holds both
        // note and rating.
        AppHost.waitFor(() -> "good".equals(a.getCurrentUserList().get(2).getAdminNoteRating()), 5000);
        DocumentSnapshot ana = doc("user_profiles/ana@x.com");
        assertEquals("Paga puntual", ana.getString("adminNoteText"));
        assertEquals("good", ana.getString("adminNoteRating"));
    }

    @Test
    public void pointsTransactionCallsTheServerAndUpdatesTheBalance() {
        FirebaseFunctions.setHandler("manualPointsTransaction", data -> map("success", true));
        AdminActivity a = openUsers();
        // Row 0 is Beto with balance 300, so adding 25 through the server should show 325.
        row(a, 0).getTransactionButton().performClick();
        ((EditText) inDialog("Puntos (+/-)")).setText("25");
        ((EditText) inDialog("Motivo")).setText("Premio");
        inDialog("APLICAR PUNTOS").performClick();
        AppHost.waitFor(() -> "325".equals(row(a, 0).getBalanceText().getText().toString()), 5000);
        FirebaseFunctions.Call call = FirebaseFunctions.getCalls().get(0);
        assertEquals("manualPointsTransaction", call.name);
        assertEquals("+584122222222", ((Map<?, ?>) call.data).get("userPhone"));
        // Only one call was made, so index 0 is the transaction. The user is identified by phone,
        // and pointsChange equals the int 25, so an Integer is sent, not a Long.
        assertEquals(25, ((Map<?, ?>) call.data).get("pointsChange"));
    }

    /** A points transaction the server refuses is reported as not applied, never as applied. */
    @Test
    public void aFailedPointsTransactionIsNotReportedAsApplied() {
        FirebaseFunctions.setHandler("manualPointsTransaction", null);
        AdminActivity a = openUsers();
        row(a, 0).getTransactionButton().performClick();
        ((EditText) inDialog("Puntos (+/-)")).setText("25");
        ((EditText) inDialog("Motivo")).setText("Premio");
        inDialog("APLICAR PUNTOS").performClick();
        // The toast counts 0 applied out of 1 selected, and Beto's row keeps 300.
        AppHost.waitFor(() -> toasts().contains("Transacción aplicada a 0 de 1 usuarios"), 5000);
        assertFalse(toasts().contains("Transacción aplicada a 1 usuarios"));
        assertEquals("300", row(a, 0).getBalanceText().getText().toString());
    }

    /** The texts of the panel's icon toasts shown so far. */
    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast t : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts whose custom view holds toast_text are counted; toasts without a view
            // are skipped.
            TextView text = t.getView() == null ? null : t.getView().findViewById(R.id.toast_text);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void giftGoesToTheSelectedUsers() throws Exception {
        FirebaseFunctions.setHandler("sendAdminGiftNotification", data -> null);
        AdminActivity a = openUsers();
        // Long clicks select rows 0 and 1, Beto and Carla, and the badge shows the count 2.
        row(a, 0).itemView.performLongClick();
        row(a, 1).itemView.performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.badgeLayout).getVisibility());
        assertEquals("2", ((TextView) a.findViewById(R.id.priceText)).getText().toString());

        a.findViewById(R.id.btnBulkPoints).performClick();
        ((EditText) inDialog("Puntos de regalo")).setText("10");
        ((EditText) inDialog("Mensaje del regalo")).setText("Feliz día");
        inDialog("ENVIAR REGALO").performClick();
        // Two notification calls, one per selected user, mark the end of the sends.
        AppHost.waitFor(() -> FirebaseFunctions.getCalls().size() == 2, 5000);
        // Gifts are stored under each user's id, Carla by email and Beto by phone, and start
        // unclaimed.
        DocumentSnapshot gift = doc("admin_gifts/carla@x.com");
        assertEquals("Feliz día", gift.getString("message"));
        assertEquals(10L, (long) gift.getLong("points"));
        assertFalse(gift.getBoolean("claimed"));
        assertTrue(doc("admin_gifts/+584122222222").exists());
        assertEquals("sendAdminGiftNotification", FirebaseFunctions.getCalls().get(0).name);
    }

    @Test
    public void historyListsTheUsersEntriesNewestFirst() {
        // Carla gets two entries, h1 older with Compra and h2 newer with Premio, written before
        // the panel opens.
        CollectionReference history = db.collection("loyalty_points").document("carla@x.com").collection("history");
        history.document("h1").set(map("reason", "Compra", "pointsChange", 10L, "timestamp", new Timestamp(new Date(1_700_000_000_000L))));
        history.document("h2").set(map("reason", "Premio", "pointsChange", 5L, "timestamp", new Timestamp(new Date(1_710_000_000_000L))));
        AdminActivity a = openUsers();
        row(a, 1).getHistoryButton().performClick(); // Carla
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvPointsHistory);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        // The adapter's items are read directly, so the order check does not depend on row layout.
        List<Object> entries = ((RecyclerAdapter) list.getAdapter()).getItems();
        assertEquals("Premio", ((PointTransaction) entries.get(0)).getReason());
        assertEquals("Compra", ((PointTransaction) entries.get(1)).getReason());

        row(a, 2).getHistoryButton().performClick(); // Ana has none
        // A user without history gets the empty view instead of entries.
        View empty = ShadowDialog.getLatestDialog().findViewById(R.id.tvEmptyPointsHistory);
        AppHost.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void deleteRemovesTheUsersData() throws Exception {
        AdminActivity a = openUsers();
        // Row 1 is Carla; the positive button of the confirmation performs the delete.
        row(a, 1).getDeleteButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // getAllUsers counts every loaded user regardless of search, so it drops from 3 to 2.
        AppHost.waitFor(() -> a.getAllUsers().size() == 2, 5000);
        assertFalse(doc("user_profiles/carla@x.com").exists());
        assertFalse(doc("loyalty_points/carla@x.com").exists());
        // The remaining rows keep the balance order.
        assertEquals(List.of("Beto", "Ana"), names(a));
    }

    @Test
    public void editSavesNameAndPhoneThroughTheServer() {
        // An enabled bank is seeded before the edit sheet loads its data.
        db.collection("bancos").document("b1").set(map("name_bank", "Banco Uno", "name_icon", "ic_bank", "code_bank", "0101", "isEnabled", true));
        FirebaseFunctions.setHandler("adminUpdateUserProfile", data -> map("success", true));
        AdminActivity a = openUsers();
        row(a, 0).getEditButton().performClick();
        // The sheet appears asynchronously, so the wait checks both that a dialog exists and that
        // it has the save button.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveProfile) != null, 5000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        android.widget.Spinner types = sheet.findViewById(R.id.spinner_first_account_type);
        // Builds the spinner's second row directly; index 1 should read PAGO MÓVIL.
        View typeRow = types.getAdapter().getView(1, null, types);
        assertEquals("PAGO MÓVIL", ((TextView) typeRow.findViewById(R.id.tvBankName)).getText().toString());

        ((EditText) sheet.findViewById(R.id.etCreateUserName)).setText("Beto Ruiz");
        sheet.findViewById(R.id.btnSaveProfile).performClick();
        // Row 0 stays Beto because his balance is unchanged, so it shows the saved name.
        AppHost.waitFor(() -> "Beto Ruiz".equals(row(a, 0).getTitleText().getText().toString()), 5000);
        FirebaseFunctions.Call call = FirebaseFunctions.getCalls().get(0);
        assertEquals("adminUpdateUserProfile", call.name);
        // The target is Beto's document id, his phone, and newName carries the edited name.
        assertEquals("+584122222222", ((Map<?, ?>) call.data).get("targetUserId"));
        assertEquals("Beto Ruiz", ((Map<?, ?>) call.data).get("newName"));
    }
}
