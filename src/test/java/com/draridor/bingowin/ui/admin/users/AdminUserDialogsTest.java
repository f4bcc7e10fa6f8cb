/*
 * Robolectric tests cover the dialogs reached from the admin users section and from the payments
 * queue. The seed gives one profile two pending reservations under artifacts/<project
 * id>/users/<its auth UID>/reservations: r1 for noche with cards 7 and 12, and r2 for tarde with
 * card 3. It also adds locks for cards 3 and 12, four owned skins, promo credits, and a 75-point
 * balance against the other profile's 5. Each test opens the activity on a section through the
 * START_SECTION extra and finds dialog views by walking the window's view tree and matching text.
 * After clicking, it checks Firestore through AppHost.done and reads the toast text.
 */
package com.draridor.bingowin.ui.admin.users;

import static com.draridor.bingowin.AppHost.done;
import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.admin.AdminItemViewHolder;
import app.admin.BingoCardViewHolder;
import app.admin.CardViewHolder2;
import app.admin.UserViewHolder;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user row's cards, credits and wardrobe dialogs, and a payment's view-profile action. */
@RunWith(RobolectricTestRunner.class)
public class AdminUserDialogsTest {
    private FirebaseFirestore db;
    /**
     * Path of the seeded user's reservations subcollection, built from the app's project id and
     * the profile's currentAuthUID; cards() and the document reads use it.
     */
    private String reservations;

    @Before
    public void seed() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        // referredByUID matches the second profile's referUID, which the credits dialog shows as
        // that profile's name; owned_skins includes "default", which has no card_skins document,
        // and gold is the equipped skin.
        db.collection("user_profiles").document("ana@x.com").set(map("userName", "Ana", "userPhone", "+584121111111",
                "userEmail", "ana@x.com", "currentAuthUID", "uid-ana", "referUID", "ANA1", "referredByUID", "BETO9",
                "owned_skins", List.of("default", "gold", "blue", "red"), "equipped_skin_id", "gold"));
        db.collection("user_profiles").document("beto").set(map("userName", "Beto", "referUID", "BETO9"));
        // Balances of 75 and 5 put this profile first in the users list, which ana() relies on.
        db.collection("loyalty_points").document("ana@x.com").set(map("balance", 75L));
        db.collection("loyalty_points").document("beto").set(map("balance", 5L));
        for (String skin : List.of("gold", "blue", "red")) db.collection("card_skins").document(skin).set(map("name", skin, "point_cost", 10L));
        // bingoCredits_tarde fills the credits dialog's tarde field; bingoCredits is never edited
        // and must keep its 2 through a save.
        db.collection("promo_credits").document("ana@x.com").set(map("bingoCredits_tarde", 1L, "bingoCredits", 2L));
        reservations = "artifacts/" + db.getApp().getOptions().getProjectId() + "/users/uid-ana/reservations";
        // Each reserved number counts as one card, so r1 gives the noche header 2 cards and r2
        // gives the tarde header 1.
        db.collection(reservations).document("r1").set(map("paymentStatus", "pending", "gameId", "noche", "authUID", "uid-ana",
                "timestamp", new Timestamp(new Date()), "reservedItems", List.of(map("number", 7L), map("number", 12L))));
        db.collection(reservations).document("r2").set(map("paymentStatus", "pending", "gameId", "tarde", "authUID", "uid-ana",
                "reservedItems", List.of(map("number", 3L))));
        // Locks named item<number>_<game> exist only for cards 3 and 12, the two cards the release
        // test frees.
        db.collection("card_locks").document("item3_tarde").set(map("gameId", "tarde"));
        db.collection("card_locks").document("item12_noche").set(map("gameId", "noche"));
    }

    private static AdminActivity open(String section) {
        // The START_SECTION extra picks the section shown on launch, so no nav click is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class).putExtra("START_SECTION", section);
        return Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Rows only get holders after a measure and layout pass, and the unbounded height lets
        // every row be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Ana's row (the highest balance comes first). */
    private static CardViewHolder2 ana(AdminActivity a) {
        RecyclerView users = a.findViewById(R.id.usersRecyclerView);
        // Waits for both rows and for the list to be visible, which marks the load as finished.
        AppHost.waitFor(() -> users.getAdapter().getItemCount() == 2 && users.getVisibility() == View.VISIBLE, 5000);
        return (CardViewHolder2) row(users, 0);
    }

    private static <T extends View> List<T> all(View v, Class<T> type, List<T> into) {
        // Walks depth-first and includes the root itself, so the result keeps the tree's order;
        // the same list is filled and returned.
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, into);
        }
        return into;
    }

    private static View inDialog(Dialog dialog, String text) {
        // Buttons are TextViews too, so this also finds action buttons such as PAGADO by their
        // label; it returns null when no text matches exactly, which lets waitFor poll it.
        for (TextView t : all(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (t.getText().toString().equals(text)) return t;
        }
        return null;
    }

    /** The cards dialog, once its tarde and noche lists are filled. */
    private static Dialog cardsDialog() {
        // The tarde header appears only once the reservations are counted, so the dialog is never
        // used before its lists are filled.
        AppHost.waitFor(() -> inDialog(ShadowDialog.getLatestDialog(), "TARDE: 1 cartas, 0 pagadas, 1 pendientes") != null, 5000);
        return ShadowDialog.getLatestDialog();
    }

    /** Its tarde (0) and noche (1) lists. */
    private static List<RecyclerView> lists(Dialog cards) {
        return all(cards.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>());
    }

    /** A skin of the wardrobe, a horizontal list that shows one at a time. */
    private static BingoCardViewHolder skin(RecyclerView wardrobe, String name) {
        for (int i = 0; ; i++) {
            // Scrolling to i before the layout pass makes position i the laid-out item whose
            // holder can be read.
            wardrobe.scrollToPosition(i);
            BingoCardViewHolder holder = (BingoCardViewHolder) row(wardrobe, i);
            if (holder.getTitle().getText().toString().equals(name)) return holder;
        }
    }

    /**
     * Clicks the positive button of the latest AlertDialog, the confirmation shown before a skin
     * removal or a release.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Clicking a row adds it to the dialog's selection, as the "1 seleccionadas" label shows.
     */
    private static void select(RecyclerView list, int position) {
        ((AdminItemViewHolder) row(list, position)).getRowView().performClick();
    }

    /**
     * Reads the text of the panel's custom toast layout from the latest toast.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private QuerySnapshot cards(String status) {
        return done(db.collection(reservations).whereEqualTo("paymentStatus", status).get());
    }

    @Test
    public void theCardsDialogMarksTheSelectedCardsPaid() {
        AdminActivity a = open("users");
        ana(a).getReservationsButton().performClick();
        Dialog dialog = cardsDialog();
        assertNotNull(inDialog(dialog, "NOCHE: 2 cartas, 0 pagadas, 2 pendientes"));
        // Row 0 of the noche list is card 7, as the paid reservation below shows.
        select(lists(dialog).get(1), 0);
        assertNotNull(inDialog(dialog, "1 seleccionadas"));

        // PAGADO moves the selected card out of r1 into a new reservation with status paid and a
        // primeraAccionPagado record, leaving r1 with card 12.
        inDialog(dialog, "PAGADO").performClick();
        AppHost.waitFor(() -> inDialog(dialog, "NOCHE: 2 cartas, 1 pagadas, 1 pendientes") != null, 5000);
        DocumentSnapshot paid = cards("paid").getDocuments().get(0);
        assertEquals(List.of(map("number", 7L)), paid.get("reservedItems"));
        assertEquals("Pagado (Admin)", ((Map<?, ?>) paid.get("primeraAccionPagado")).get("action"));
        assertEquals(List.of(map("number", 12L)), done(db.document(reservations + "/r1").get()).get("reservedItems"));
    }

    @Test
    public void giftedCardsCarryNoPaymentRecord() {
        AdminActivity a = open("users");
        ana(a).getReservationsButton().performClick();
        Dialog dialog = cardsDialog();
        // Row 0 of the tarde list is card 3, r2's only card, so gifting it empties r2 and r2 is
        // deleted.
        select(lists(dialog).get(0), 0);
        inDialog(dialog, "REGALADO").performClick();
        AppHost.waitFor(() -> cards("gifted").size() == 1, 5000);
        DocumentSnapshot gifted = cards("gifted").getDocuments().get(0);
        assertEquals("tarde", gifted.getString("gameId"));
        // Unlike PAGADO, REGALADO writes no primeraAccionPagado record.
        assertNull(gifted.get("primeraAccionPagado"));
        assertFalse(done(db.document(reservations + "/r2").get()).exists());
    }

    @Test
    public void releaseFreesTheCardsAndTheirLocks() {
        AdminActivity a = open("users");
        ana(a).getReservationsButton().performClick();
        Dialog dialog = cardsDialog();
        select(lists(dialog).get(0), 0);
        // These are card 3 from tarde and card 12 from noche, the two cards that hold locks.
        select(lists(dialog).get(1), 1);
        inDialog(dialog, "LIBERAR").performClick();
        confirm();
        // Polls the noche lock first, then checks the tarde lock and the reservations once.
        AppHost.waitFor(() -> !done(db.document("card_locks/item12_noche").get()).exists(), 5000);
        assertFalse(done(db.document("card_locks/item3_tarde").get()).exists());
        assertFalse(done(db.document(reservations + "/r2").get()).exists());
        assertEquals(List.of(map("number", 7L)), done(db.document(reservations + "/r1").get()).get("reservedItems"));
        AppHost.waitFor(() -> "Cartas eliminadas y liberadas.".equals(toast()), 5000);
    }

    private static Dialog openCredits(AdminActivity a) {
        ana(a).getAdvancedInfoButton().performClick();
        // The dialog shows before its data; the save button and the wardrobe list's adapter being
        // set mark it as ready.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveChanges) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerRounds)).getAdapter() != null, 5000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void creditsAndReferralAreSaved() {
        AdminActivity a = open("users");
        Dialog credits = openCredits(a);
        // The referrer's name is resolved from referredByUID, and the tarde field starts at the
        // seeded 1.
        assertEquals("Referido por: Beto", ((TextView) credits.findViewById(R.id.txtReferredBy)).getText().toString());
        assertEquals("1", ((EditText) credits.findViewById(R.id.txtRoundsS)).getText().toString());
        ((EditText) credits.findViewById(R.id.txtRoundsS)).setText("5");
        ((EditText) credits.findViewById(R.id.txtRoundsC)).setText("4");
        ((EditText) credits.findViewById(R.id.txtClientId)).setText("ANA2");
        credits.findViewById(R.id.btnSaveChanges).performClick();
        // The referral field is polled as the sign that the save reached Firestore; the credit
        // documents are then read once.
        AppHost.waitFor(() -> "ANA2".equals(done(db.document("user_profiles/ana@x.com").get()).getString("referUID")), 5000);
        DocumentSnapshot promo = done(db.document("promo_credits/ana@x.com").get());
        // Tarde credits become 5 while bingoCredits keeps its 2, and the second field's 4 goes to
        // a separate dinamica_credits document as count.
        assertEquals(5L, (long) promo.getLong("bingoCredits_tarde"));
        assertEquals(2L, (long) promo.getLong("bingoCredits"));
        assertEquals(4L, (long) done(db.document("dinamica_credits/ana@x.com").get()).getLong("count"));
        // The success that closes the dialog runs on the main thread after the commit on IO
        AppHost.waitFor(() -> !credits.isShowing(), 5000);
    }

    @Test
    public void aSkinLeavesTheWardrobeButNotTheEquippedOne() {
        AdminActivity a = open("users");
        RecyclerView wardrobe = openCredits(a).findViewById(R.id.recyclerRounds);
        // There is one item per owned skin, including default, which has no skin document.
        assertEquals(4, wardrobe.getAdapter().getItemCount());
        skin(wardrobe, "gold").getButton().performClick();
        // This is read right after the click, so the equipped-skin check runs before any
        // confirmation or write.
        assertEquals("No puedes eliminar una skin que está equipada actualmente.", toast());

        skin(wardrobe, "blue").getButton().performClick();
        confirm();
        AppHost.waitFor(() -> wardrobe.getAdapter().getItemCount() == 3, 5000);
        // Removing blue keeps the order of the remaining owned skins.
        assertEquals(List.of("default", "gold", "red"), done(db.document("user_profiles/ana@x.com").get()).get("owned_skins"));

        // The profile is gone meanwhile: the removal fails and the skin stays listed
        done(db.document("user_profiles/ana@x.com").delete());
        skin(wardrobe, "red").getButton().performClick();
        confirm();
        AppHost.waitFor(() -> "Error al eliminar.".equals(toast()), 5000);
        // The failed removal leaves the list at three items.
        assertEquals(3, wardrobe.getAdapter().getItemCount());
    }

    @Test
    public void viewProfileFromAPaymentShowsTheUserAndTheirCards() {
        // The report's userId points at the seeded profile, which ties the payment to that
        // profile's reservations and loyalty balance.
        db.collection("payment_reports").document("rep1").set(map("userId", "ana@x.com", "userName", "Ana", "userPhone", "+584121111111",
                "referenceDigits", "1234", "createdAt", new Timestamp(new Date()), "status", "pending"));
        AdminActivity a = open("payments");
        RecyclerView queue = a.findViewById(R.id.rvPaymentReports);
        AppHost.waitFor(() -> queue.getVisibility() == View.VISIBLE && queue.getAdapter().getItemCount() == 1, 5000);
        ((UserViewHolder) row(queue, 0)).getBtnPrimary().performClick();
        assertNotNull(inDialog(cardsDialog(), "Ana · +584121111111 · 75 pts"));
    }
}
