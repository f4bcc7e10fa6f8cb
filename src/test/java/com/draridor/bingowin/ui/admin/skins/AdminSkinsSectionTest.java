/*
 * Robolectric tests drive the admin activity's card-skins form and its skin-categories form
 * against a Firestore store. Before each test the store is seeded with two skins: "gold" (named
 * Oro, with a border colour and a free-space icon) and "ruby" (named Rubí, with a cost only). Each
 * test opens the activity, switches section with a nav button, picks an id from a dropdown, waits
 * for the form to fill, edits it, and then saves or deletes. Loads and writes finish
 * asynchronously, so results are checked by re-reading documents through doc() and by polling
 * toasts. pick and holder supply the item click and the layout pass that a real screen would
 * provide.
 */
package com.draridor.bingowin.ui.admin.skins;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.bingo2.BingoIcons;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The admin panel's card-skins editor and skin categories, opened from the panel's nav bar. */
@RunWith(RobolectricTestRunner.class)
public class AdminSkinsSectionTest {
    /**
     * Set in the seed method and read by doc(), so both use the instance taken after the reset.
     */
    private FirebaseFirestore db;

    @Before
    public void seedSkins() throws Exception {
        // The two set calls below are not awaited; the tests wait on what the screen shows
        // instead.
        AppHost.start();
        FirebaseFirestore.resetForRun();
        db = FirebaseFirestore.getInstance();
        // In the tests below, dropdown position 0 fills the form with Oro and position 1 with
        // Rubí, so gold is the skin that gets edited and ruby the one that gets deleted.
        db.collection("card_skins").document("gold").set(map("name", "Oro", "point_cost", 50L,
                "free_space_icon_name", "default_bingo", "skin_data", map("border_color", "#000000")));
        db.collection("card_skins").document("ruby").set(map("name", "Rubí", "point_cost", 80L));
    }

    /**
     * setup() takes the activity through create, start and resume before the nav click shows the
     * chosen section.
     */
    private static AdminActivity open(int navButton) {
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class).setup().get();
        a.findViewById(navButton).performClick();
        return a;
    }

    /** Picks the dropdown entry at position as the admin does. */
    private static void pick(AutoCompleteTextView field, int position) {
        // The dropdown's adapter only exists once the skin list loads, so this waits for it to
        // exist and hold more than position entries; for position 1 that means at least two.
        AppHost.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > position, 5000);
        // onItemClick needs a parent AdapterView, so a throwaway ListView over the field's own
        // adapter serves as one, with a null item view and the position reused as the id.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // The width is exactly 1080 and the height is UNSPECIFIED, so the rows lay out with no
        // height limit; without a measure and layout pass, findViewHolderForAdapterPosition
        // returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position);
    }

    private DocumentSnapshot doc(String path) {
        // Each call issues a fresh get, so when doc() runs inside a waitFor condition every poll
        // sees the current document.
        Task<DocumentSnapshot> task = db.document(path).get();
        AppHost.waitFor(task::isComplete, 5000);
        return task.getResult();
    }

    @Test
    public void anEditedSkinIsSavedWithItsColourAndIcon() {
        AdminActivity a = open(R.id.btnNavSkins);
        assertEquals(View.VISIBLE, a.sectionSkins.getVisibility());
        // Position 0 loads gold, whose skin_data gives the border colour field its #000000.
        pick(a.etSkinId, 0);
        AppHost.waitFor(() -> "Oro".equals(a.etSkinName.getText().toString()), 5000);
        assertEquals("#000000", a.colorDraftMap.get("border_color").getText().toString());

        a.colorDraftMap.get("border_color").setText("#FF0000");
        a.ivSelectedFreeSpaceIcon.performClick();
        // The icon popup's content view is the icon list itself, while the pattern popup below
        // wraps its list and needs findViewById; the trebol row is found by its index in
        // BingoIcons.keys.
        RecyclerView icons = (RecyclerView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        holder(icons, BingoIcons.keys.indexOf("trebol")).itemView.performClick();
        assertEquals("trebol", a.getDefaultBingoMode());
        a.tvPatternTypeSelector.performClick();
        RecyclerView types = (RecyclerView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvPatternTypes);
        // Row 3 is chosen, the selector then shows "3", and the save stores it as the number 3 in
        // background_pattern_type.
        holder(types, 3).itemView.performClick();
        assertEquals("3", a.tvPatternTypeSelector.getText().toString());
        a.findViewById(R.id.btnSaveSkin).performClick();

        // The save is asynchronous, so this polls until the icon change lands and then reads once
        // to check the rest; point_cost stays 50 even though the form never touched it.
        AppHost.waitFor(() -> "trebol".equals(doc("card_skins/gold").getString("free_space_icon_name")), 5000);
        DocumentSnapshot skin = doc("card_skins/gold");
        assertEquals("#FF0000", ((Map<?, ?>) skin.get("skin_data")).get("border_color"));
        assertEquals(Long.valueOf(50), skin.getLong("point_cost"));
        assertEquals(Long.valueOf(3), skin.getLong("background_pattern_type"));
        AppHost.waitFor(() -> "¡Skin guardada!".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** A skin whose write fails tells the admin so with the error toast. */
    @Test
    public void aFailedSkinWriteShowsTheErrorToast() {
        AdminActivity a = open(R.id.btnNavSkins);
        pick(a.etSkinId, 0);
        AppHost.waitFor(() -> "Oro".equals(a.etSkinName.getText().toString()), 5000);
        a.etSkinId.setText("a/b"); // card_skins/a/b is no document path
        a.findViewById(R.id.btnSaveSkin).performClick();
        // The error toast uses the panel's custom toast view, so its text is read through
        // iconToast rather than getTextOfLatestToast.
        AppHost.waitFor(() -> iconToast().startsWith("Error al guardar: "), 5000);
    }

    /** The text of the latest toast if it is one of the panel's icon toasts, else "". */
    private static String iconToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A missing toast, a toast without a custom view, and a view without toast_text all yield
        // "", so a poll that runs before the toast appears gets a non-matching string instead of
        // an exception.
        TextView text = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.toast_text);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void anInvalidColourBlocksTheSave() {
        AdminActivity a = open(R.id.btnNavSkins);
        pick(a.etSkinId, 0);
        AppHost.waitFor(() -> "Oro".equals(a.etSkinName.getText().toString()), 5000);
        // "rojo" is not a hex colour like the seeded #RRGGBB values.
        a.colorDraftMap.get("grid_line_color").setText("rojo");
        a.findViewById(R.id.btnSaveSkin).performClick();
        // This is asserted straight after the click with no wait, so the colour check and its
        // toast run synchronously, before any write.
        assertEquals("Color inválido", a.colorDraftMap.get("grid_line_color").getError().toString());
        assertEquals("Revisa los colores", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingASkinResetsTheFormAndTheDropdown() {
        AdminActivity a = open(R.id.btnNavSkins);
        // Position 1 is ruby, the skin with only a name and a cost.
        pick(a.etSkinId, 1);
        AppHost.waitFor(() -> "Rubí".equals(a.etSkinName.getText().toString()), 5000);
        a.findViewById(R.id.btnDeleteSkin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppHost.waitFor(() -> !doc("card_skins/ruby").exists(), 5000);
        // After the delete the dropdown reloads with gold alone, one entry instead of two, and
        // both fields are emptied.
        AppHost.waitFor(() -> a.etSkinId.getAdapter().getCount() == 1, 5000);
        assertEquals("", a.etSkinName.getText().toString());
        assertEquals("", a.etSkinId.getText().toString());
    }

    @Test
    public void aCategoryLoadsItsSkinsAndANewOneIsSavedWithTheCheckedOnesThenDeleted() {
        // The seeded category lists only ruby, so once it loads ruby's row is checked and gold's
        // is not.
        db.collection("card_skins_category").document("basic").set(map("name", "Básica", "order", 1L,
                "color_gradient_up", "#111111", "card_skins", Arrays.asList("ruby")));
        AdminActivity a = open(R.id.btnNavCategories);
        RecyclerView skins = a.findViewById(R.id.rvCategorySkins);
        // The category skin list has one row per skin document: gold at 0 and ruby at 1, as the
        // checkbox asserts below show.
        AppHost.waitFor(() -> skins.getAdapter().getItemCount() == 2, 5000);
        pick(a.actvCategoryId, 0);
        AppHost.waitFor(() -> "Básica".equals(a.etCategoryName.getText().toString()), 5000);
        assertFalse(((CheckBox) holder(skins, 0).itemView.findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) holder(skins, 1).itemView.findViewById(R.id.checkBox)).isChecked());

        a.findViewById(R.id.btnResetCategory).performClick();
        a.actvCategoryId.setText("vip");
        a.findViewById(R.id.btnLoadCategory).performClick();
        // "vip" has no document, so loading it clears the selections; ruby's row losing its check
        // shows that the load has finished.
        AppHost.waitFor(() -> !a.getSkinSelectionItems().get(1).getSelected(), 5000);
        a.etCategoryName.setText("VIP");
        a.etCategoryOrder.setText("3");
        a.categoryColorInputs.get("color_gradient_up").setText("#FF0000");
        ((CheckBox) holder(skins, 0).itemView.findViewById(R.id.checkBox)).performClick();
        a.findViewById(R.id.btnSaveCategory).performClick();

        AppHost.waitFor(() -> doc("card_skins_category/vip").exists(), 5000);
        DocumentSnapshot vip = doc("card_skins_category/vip");
        assertEquals("VIP", vip.getString("name"));
        assertEquals(Long.valueOf(3), vip.getLong("order"));
        assertEquals("#FF0000", vip.getString("color_gradient_up"));
        // border_color is never edited in this test, yet the saved document holds "transparent"
        // for it.
        assertEquals("transparent", vip.getString("border_color"));
        assertEquals(Arrays.asList("gold"), vip.get("card_skins"));
        // The category dropdown grows from one entry to two once the new id is saved, and it drops
        // back to one after the delete below.
        AppHost.waitFor(() -> a.actvCategoryId.getAdapter().getCount() == 2, 5000);

        a.findViewById(R.id.btnDeleteCategory).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !doc("card_skins_category/vip").exists(), 5000);
        assertEquals("", a.etCategoryName.getText().toString());
        AppHost.waitFor(() -> a.actvCategoryId.getAdapter().getCount() == 1, 5000);
    }

    @Test
    public void aSkinWithoutAReadableNameFailsBothLists() {
        // A number where the name string is expected makes both the category data load and the
        // skin list load fail.
        db.collection("card_skins").document("broken").set(map("name", 7L));
        AdminActivity a = open(R.id.btnNavCategories);
        AppHost.waitFor(() -> ShadowToast.showedToast("Error al cargar datos iniciales de categoría")
                && ShadowToast.showedToast("Error al cargar lista"), 5000);
        // Neither dropdown gets an adapter when its load fails, not even the skins dropdown, whose
        // section was never opened.
        assertEquals(null, a.actvCategoryId.getAdapter());
        assertEquals(null, a.etSkinId.getAdapter());
    }
}
