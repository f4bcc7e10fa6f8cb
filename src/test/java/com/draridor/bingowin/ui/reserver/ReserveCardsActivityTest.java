/*
 * Drives ReserveCardsActivity under Robolectric against a Firestore instance that is reset before
 * each test, with a player signed in through AppHost and a profile stored under their email. Each
 * test opens the screen through open, which waits until cards, user name and adapter rows are
 * loaded. It then picks cards with longPress, presses the reserve button and waits with settle for
 * the store or the screen to change. Outcomes are read through myReservations (a collection-group
 * query filtered by the signed-in uid), through card_locks documents named card id plus game id,
 * and through the latest toast or dialog.
 */
package com.draridor.bingowin.ui.reserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.reserve.CardItem;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reserving cards for the afternoon and night games, as ReserveCardsActivity does it. */
@RunWith(RobolectricTestRunner.class)
public class ReserveCardsActivityTest {
    private static final String EMAIL = "luis@example.com";
    /**
     * The same phone goes on another user's pending reservation in
     * tenPendingCardsReachTheLimitOfUnpaidCards, where the screen still counts those cards as this
     * player's pending ones.
     */
    private static final String PHONE = "04141234567";
    private FirebaseFirestore db;
    private String uid;

    @Before
    public void signedInPlayer() throws Exception {
        AppHost.start();
        // The store is reset before getInstance so no documents from an earlier test reach this
        // one.
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        // The returned uid is what reservations carry as authUID and locks carry as ownerId.
        uid = AppHost.signIn(EMAIL, "Luis");
        // The profile is keyed by email; its userName is what the screen shows and copies into
        // each reservation.
        put("user_profiles/" + EMAIL, "userName", "Luis Pérez", "userPhone", PHONE);
    }

    @Test
    public void reservesTheSelectedCardsForTheNightGame() throws Exception {
        // No GAME_ID extra is sent, and the stored reservation has gameId "noche", so the night
        // game is the default.
        ReserveCardsActivity screen = open(null);
        assertEquals("Luis Pérez", ((TextView) screen.findViewById(R.id.tv_card_name)).getText().toString());
        // All 800 cards are listed while none is reserved.
        settle(() -> screen.getAdapter().getItemCount() == 800);

        // Adapter positions map to one-based card ids, so positions 0 and 1 are item1 and item2,
        // as checked below.
        longPress(screen, 0);
        longPress(screen, 1);
        Button reserve = screen.findViewById(R.id.btn_reserve_action);
        // The label counts the selected cards.
        assertEquals("Reservar (2)", reserve.getText().toString());
        reserve.performClick();
        settle(() -> !myReservations().isEmpty());

        DocumentSnapshot reservation = myReservations().get(0);
        assertTrue(reservation.getReference().getPath().startsWith("artifacts/bingo-win-draridor/users/" + uid + "/reservations/"));
        assertEquals("pending", reservation.getString("paymentStatus"));
        assertEquals("noche", reservation.getString("gameId"));
        assertEquals("Luis Pérez", reservation.getString("userName"));
        List<?> items = (List<?>) reservation.get("reservedItems");
        assertEquals("item1", ((Map<?, ?>) items.get(0)).get("id"));
        assertEquals("item2", ((Map<?, ?>) items.get(1)).get("id"));
        // Lock ids join card id and game id, here item1 with noche.
        assertEquals(uid, db.document("card_locks/item1_noche").get().getResult().getString("ownerId"));
        assertEquals("2 carta(s) apartada(s) con éxito.", lastToast());

        // The live sync marks both cards reserved, and the list hides them.
        settle(() -> screen.getCards().get(0).isReserved && screen.getAdapter().getItemCount() == 798);
        // The selection is cleared after the reservation, so the count drops back to 0 while 800 -
        // 2 = 798 rows remain.
        assertEquals("Reservar (0)", reserve.getText().toString());
    }

    @Test
    public void aCardTakenMeanwhileIsNotReserved() throws Exception {
        ReserveCardsActivity screen = open(null);
        // The lock for card 5 (position 4) is written after the screen has loaded, so the card
        // still looks free when it is picked.
        put("card_locks/item5_noche", "ownerId", "other", "userPhone", "04240000000");

        longPress(screen, 4);
        screen.findViewById(R.id.btn_reserve_action).performClick();
        settle(() -> lastToast() != null);

        assertEquals("Error: La carta 5 ya fue reservada por otro.", lastToast());
        assertTrue(myReservations().isEmpty());
        // The refused card is also deselected.
        assertFalse(screen.getCards().get(4).isSelected);
    }

    @Test
    public void theAfternoonGameKeepsItsOwnReservations() throws Exception {
        // Both reservations belong to another user, so only the game id decides which screen marks
        // which card. Card number 7 sits at index 6 and number 8 at index 7.
        put("artifacts/your-app-id/users/ana/reservations/r1", "gameId", "tarde", "userName", "Ana",
                "reservedItems", List.of(Map.of("id", "item7", "number", 7L)));
        put("artifacts/your-app-id/users/ana/reservations/r2", "gameId", "noche", "userName", "Ana",
                "reservedItems", List.of(Map.of("id", "item8", "number", 8L)));

        ReserveCardsActivity night = open(null);
        assertFalse(night.getCards().get(6).isReserved);
        assertTrue(night.getCards().get(7).isReserved);

        // The GAME_ID extra picks the afternoon game.
        ReserveCardsActivity afternoon = open("tarde");
        assertTrue(afternoon.getCards().get(6).isReserved);
        assertFalse(afternoon.getCards().get(7).isReserved);

        longPress(afternoon, 0);
        afternoon.findViewById(R.id.btn_reserve_action).performClick();
        settle(() -> !myReservations().isEmpty());
        assertEquals("tarde", myReservations().get(0).getString("gameId"));
        // The lock id takes the afternoon suffix from the game the screen was opened with.
        assertTrue(db.document("card_locks/item1_tarde").get().getResult().exists());
    }

    @Test
    public void aClosedGameShowsTheTooLateDialogWhoseCloseButtonLeaves() throws Exception {
        // Turning this flag off closes the night game, so the first press stores nothing.
        put("public_site_content/system_status", "bingo_enabled_noche", false);
        ReserveCardsActivity screen = open(null);
        longPress(screen, 0);
        screen.findViewById(R.id.btn_reserve_action).performClick();
        // The button is disabled while the press is handled; waiting until it is enabled again
        // means the attempt has finished.
        settle(() -> screen.getReserveButton().isEnabled());
        assertTrue(myReservations().isEmpty());

        screen.findViewById(R.id.btn_reserve_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second press shows the closed-game dialog, whose title names the night game's time.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString().contains("8:00 PM"));
        Button close = dialog.findViewById(R.id.btn_dialog_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    /** At most 10 unpaid cards: with 10 pending, 2 more are refused and nothing is reserved. */
    @Test
    public void tenPendingCardsReachTheLimitOfUnpaidCards() throws Exception {
        // Cards 101 to 110 make ten pending cards in one reservation.
        List<Object> items = new java.util.ArrayList<>();
        for (long n = 101; n <= 110; n++) items.add(Map.of("id", "item" + n, "number", n));
        put("artifacts/your-app-id/users/other/reservations/r1", "userPhone", PHONE, "paymentStatus", "pending",
                "gameId", "noche", "reservedItems", items);
        ReserveCardsActivity screen = open(null);
        // The pending count reaches 10 even though the reservation belongs to user "other", since
        // it shares this player's phone.
        settle(() -> screen.getPendingCount() == 10);

        longPress(screen, 0);
        longPress(screen, 1);
        screen.findViewById(R.id.btn_reserve_action).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && AppHost.inDialog("LÍMITE ALCANZADO") != null);
        assertTrue(myReservations().isEmpty());
        // No lock exists for item1, so the limit is checked before any card is locked.
        assertFalse(db.document("card_locks/item1_noche").get().getResult().exists());
    }

    @Test
    public void myCardsButtonOpensMyCards() throws Exception {
        ReserveCardsActivity screen = open(null);
        screen.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCardsActivity.class.getName(), next.getComponent().getClassName());
        // Opening My Cards also finishes this screen.
        assertTrue(screen.isFinishing());
    }

    private ReserveCardsActivity open(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReserveCardsActivity.class);
        if (gameId != null) {
            intent.putExtra("GAME_ID", gameId);
        }
        // setup runs the activity through create, start and resume before the waits below.
        ReserveCardsActivity screen = Robolectric.buildActivity(ReserveCardsActivity.class, intent).setup().get();
        // The list adapter works out its changes on a background thread; the profile is shown on
        // the main thread after it is read.
        settle(() -> !screen.getCards().isEmpty() && !screen.getUserName().isEmpty()
                && screen.getAdapter().getItemCount() > 0);
        return screen;
    }

    private void longPress(ReserveCardsActivity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.rv_cards_grid);
        // Scrolling, then measuring and laying out at a fixed 1080 by 1920, binds a view holder
        // for the position; without a layout pass findViewHolderForAdapterPosition has nothing to
        // return.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performLongClick();
    }

    private List<DocumentSnapshot> myReservations() {
        try {
            // The collection-group query finds reservations under any user path, as long as
            // authUID matches the signed-in uid.
            return db.collectionGroup("reservations").whereEqualTo("authUID", uid).get().getResult().getDocuments();
        } catch (Exception e) {
            // This runs inside settle conditions, so a failure is rethrown unchecked and fails the
            // test there.
            throw new AssertionError(e);
        }
    }

    private static String lastToast() {
        // Returns null until some toast has been shown, which lets tests wait on lastToast() !=
        // null.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // The toast uses a custom view, so its text is read from toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Fields alternate name and value: put(p, "a", 1, "b", 2) stores {a=1, b=2}. An odd count
     * reads past the end of the array.
     */
    private void put(String path, Object... fields) throws Exception {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        // Taking the result makes a failed write show up here, before the screen is opened.
        db.document(path).set(data).getResult();
    }

    /** Runs the main looper while the screen's coroutines work on other threads. */
    private static void settle(BooleanSupplier done) {
        // Polls done with a limit of 20000.
        AppHost.waitFor(done, 20000);
    }
}
