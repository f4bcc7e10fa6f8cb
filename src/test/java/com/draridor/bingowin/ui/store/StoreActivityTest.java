/*
 * Robolectric tests of the store screen. setUp signs a user in and seeds the store. The profile
 * owns two skins and has one equipped, the balance is 500 points, and there are four skins, one
 * hidden from the store, in one category. setUp also registers a handler that plays the server's
 * purchaseAndEquipSkin against the same Firestore. Tests open the activity, read categories and
 * skins from the ShopAdapter's current list, click cards in the nested lists, and answer the
 * confirmation dialogs. They then check the recorded function calls, the Firestore documents and
 * the points label.
 */
package com.draridor.bingowin.ui.store;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.store.data.ShopAdapter;
import app.store.data.StoreCategoryItem;
import app.store.data.StoreSkinItem;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store: categories and skins from Firestore, the filter, buying and applying a skin, its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    /**
     * The email is also the document id of the profile and of the loyalty points.
     */
    private static final String EMAIL = "ana@example.com";
    private FirebaseFirestore db;
    private StoreActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
        // Clearing the recorded calls makes index 0 this test's call and lets the isEmpty checks
        // prove that no purchase was sent.
        FirebaseFunctions.getCalls().clear();
        db = FirebaseFirestore.getInstance();
        AppHost.signIn(EMAIL, null);
        // currentAuthUID ties the profile to the uid that signIn just created.
        db.document("user_profiles/" + EMAIL).set(map("currentAuthUID", FirebaseAuth.getInstance().getCurrentUser().getUid(),
                "owned_skins", Arrays.asList("default", "neon"), "equipped_skin_id", "default"));
        db.document("loyalty_points/" + EMAIL).set(map("balance", 500L));
        db.document("card_skins/default").set(map("name", "Clásico", "point_cost", 0L, "skin_data", map("bg", "#ffffff")));
        db.document("card_skins/neon").set(map("name", "Neón", "point_cost", 200L));
        db.document("card_skins/gold").set(map("name", "Oro", "point_cost", 300L));
        // The hidden skin is one of the category's four ids, but only three skins are expected in
        // the store.
        db.document("card_skins/secret").set(map("name", "Secreto", "point_cost", 50L, "is_hidden_in_store", true));
        db.document("card_skins_category/basic").set(map("name", "Básicos", "order", 1L,
                "card_skins", Arrays.asList("default", "neon", "gold", "secret")));
        // The server's purchaseAndEquipSkin: checks the balance, charges it, adds the skin to the wardrobe and equips it.
        FirebaseFunctions.setHandler("purchaseAndEquipSkin", data -> {
            String skinId = (String) ((Map<?, ?>) data).get("skinId");
            // getResult reads the documents synchronously. This works only if the store's get
            // tasks are already complete, because the Tasks API throws on an incomplete task.
            long cost = (Long) db.document("card_skins/" + skinId).get().getResult().get("point_cost");
            long balance = (Long) db.document("loyalty_points/" + EMAIL).get().getResult().get("balance");
            // For example, with a cost of 300 and a balance of 100, this throws
            // FAILED_PRECONDITION, and the app is expected to show "Error: " followed by the
            // message. With a balance of 500, it charges and leaves 200.
            if (balance < cost) {
                throw new FirebaseFunctionsException("No tienes puntos suficientes.", FirebaseFunctionsException.Code.FAILED_PRECONDITION);
            }
            // The history entry written next has a pointsChange of -300 for the gold skin, which
            // the history dialog shows as "-300".
            db.document("loyalty_points/" + EMAIL).update("balance", FieldValue.increment(-cost));
            db.collection("loyalty_points/" + EMAIL + "/history").document().set(
                    map("reason", "Compra de estilo", "pointsChange", -cost, "timestamp", Timestamp.now()));
            // arrayUnion appends the skin only if it is absent, giving default, neon, gold, and
            // equips it in the same update.
            db.document("user_profiles/" + EMAIL).update("owned_skins", FieldValue.arrayUnion(skinId), "equipped_skin_id", skinId);
            return null;
        });
    }

    @After
    public void tearDown() {
        // Unregisters the handler, which captures this test's db, so it does not outlive the test.
        FirebaseFunctions.setHandler("purchaseAndEquipSkin", null);
    }

    @Test
    public void skinsLoadFilterAndASkinIsBoughtWithPoints() {
        open();
        assertEquals(Arrays.asList("Básicos", "Todos los Estilos"), categoryNames());
        assertEquals(Arrays.asList("Clásico", "Neón", "Oro"), skinNames(0));
        assertEquals("500", points());

        // "My styles" is expected to keep only the owned skins, so gold disappears until the
        // filter is reset.
        activity.findViewById(R.id.btnFilterMyStyles).performClick();
        waitFor(() -> skinNames(0).equals(Arrays.asList("Clásico", "Neón")));
        activity.findViewById(R.id.btnFilterStoreAll).performClick();
        waitFor(() -> skinNames(0).size() == 3);

        // Gold, at position 2, is not owned, so tapping it is expected to open the buy
        // confirmation with its name and cost.
        Dialog confirm = tapSkin(0, 2);
        assertEquals("¿Comprar \"Oro\" por 300 puntos?", text(confirm, R.id.tvVicDialogMessage));
        confirm.findViewById(R.id.btnVicConfirm).performClick();
        waitFor(() -> skin(0, 2).isEquipped());
        assertEquals("purchaseAndEquipSkin", FirebaseFunctions.getCalls().get(0).name);
        assertEquals(Collections.singletonMap("skinId", "gold"), FirebaseFunctions.getCalls().get(0).data);
        assertEquals(Arrays.asList("default", "neon", "gold"), profile().get("owned_skins"));
        assertEquals("200", points());

        // Tapping the points area opens the history dialog, whose list loads the single entry the
        // handler wrote.
        activity.findViewById(R.id.loyaltyPointsContainer).performClick();
        Dialog history = ShadowDialog.getLatestDialog();
        RecyclerView rows = history.findViewById(R.id.rvPointsHistory);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = layout(rows).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Compra de estilo", ((TextView) row.findViewById(R.id.tv_my_cards_primary_count)).getText().toString());
        assertEquals("-300", ((TextView) row.findViewById(R.id.tv_my_cards_tertiary_count)).getText().toString());

        activity.findViewById(R.id.btnPointsInfoStore).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tvInfoCardBonus).contains("10 puntos automáticamente"));
        activity.findViewById(R.id.btnInfoStore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCloseInfo).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutEnoughPointsNothingIsCharged() {
        // Set before opening, so the screen starts at 100 points, below gold's 300.
        db.document("loyalty_points/" + EMAIL).set(map("balance", 100L));
        open();
        tapSkin(0, 2).findViewById(R.id.btnVicConfirm).performClick();
        idle();
        assertEquals("Error: No tienes puntos suficientes.", ShadowToast.getTextOfLatestToast());
        assertEquals(1f, activity.rvStoreSkins.getAlpha(), 0f);
        assertEquals(100L, db.document("loyalty_points/" + EMAIL).get().getResult().get("balance"));
        assertEquals(Arrays.asList("default", "neon"), profile().get("owned_skins"));
        assertFalse(skin(0, 2).isOwned());
    }

    @Test
    public void anOwnedSkinIsOfferedToEquipNotToBuy() {
        open();
        // Position 0 is the equipped default skin. It is expected to have no click listener and to
        // show its cardCount view.
        View equipped = cell(0, 0);
        assertFalse("the equipped skin is not tappable", equipped.hasOnClickListeners());
        assertEquals(View.VISIBLE, equipped.findViewById(R.id.cardCount).getVisibility());
        // The owned skin at position 1 offers "Equipar" instead of a price, and its icon is
        // hidden.
        View owned = cell(0, 1);
        assertEquals("Equipar", ((TextView) owned.findViewById(R.id.cardPrice)).getText().toString());
        assertEquals(View.GONE, owned.findViewById(R.id.cardIcon).getVisibility());
        assertEquals("300", ((TextView) cell(0, 2).findViewById(R.id.cardPrice)).getText().toString());

        Dialog confirm = tapSkin(0, 1);
        assertEquals("Equipar estilo", text(confirm, R.id.tvVicDialogTitle));
        // Cancel closes the dialog without calling any function.
        confirm.findViewById(R.id.btnVicCancel).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(FirebaseFunctions.getCalls().isEmpty());
    }

    @Test
    public void applyingAnOwnedSkinEquipsItWithoutCharging() {
        open();
        // Equipping an owned skin is expected to write equipped_skin_id directly, with no function
        // call and no charge, so the balance stays 500.
        tapSkin(0, 1).findViewById(R.id.btnVicConfirm).performClick();
        waitFor(() -> skin(0, 1).isEquipped());
        assertFalse(skin(0, 0).isEquipped());
        assertEquals("neon", profile().get("equipped_skin_id"));
        assertTrue(FirebaseFunctions.getCalls().isEmpty());
        assertEquals("500", points());
    }

    // --- helpers ---

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        activity = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        // The adapter's list is filled asynchronously, so this waits until both categories are
        // present.
        waitFor(() -> categories().size() == 2);
    }

    private Map<String, Object> profile() {
        return db.document("user_profiles/" + EMAIL).get().getResult().getData();
    }

    private String points() {
        // Advances the main looper by one second of virtual time, so pending posts run before the
        // label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.loyaltyPointsLabel.getText().toString();
    }

    private List<StoreCategoryItem> categories() {
        List<StoreCategoryItem> list = new ArrayList<>();
        // Every item is cast to StoreCategoryItem, so any other item type in the list would throw
        // ClassCastException.
        for (Object item : ((ShopAdapter) activity.rvStoreSkins.getAdapter()).getCurrentList()) {
            list.add((StoreCategoryItem) item);
        }
        return list;
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (StoreCategoryItem category : categories()) {
            names.add(category.getName());
        }
        return names;
    }

    private List<String> skinNames(int category) {
        List<String> names = new ArrayList<>();
        for (StoreSkinItem skin : categories().get(category).getSkins()) {
            names.add(skin.getName());
        }
        return names;
    }

    private StoreSkinItem skin(int category, int position) {
        return categories().get(category).getSkins().get(position);
    }

    // The skin's card in the category's nested list, once that list has been bound.
    private View cell(int category, int position) {
        // The outer list must be laid out first; otherwise no view holder exists for the category
        // and the nested list cannot be found.
        RecyclerView skins = layout(activity.rvStoreSkins).findViewHolderForAdapterPosition(category)
                .itemView.findViewById(R.id.skinGroupList);
        waitFor(() -> skins.getAdapter() != null && skins.getAdapter().getItemCount() > position);
        return layout(skins).findViewHolderForAdapterPosition(position).itemView;
    }

    private Dialog tapSkin(int category, int position) {
        cell(category, position).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static RecyclerView layout(RecyclerView list) {
        // Measuring and laying out at a fixed 1080 by 4000 px makes the RecyclerView create and
        // bind view holders. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles the main looper until the condition holds (list diffs run on a background thread).
    private static void waitFor(BooleanSupplier condition) {
        // This screen's bound is 2000, lower than the 5000 used by the stats and WhatsApp tests.
        AppHost.waitFor(condition, 2000);
    }
}
