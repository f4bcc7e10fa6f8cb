/*
 * Robolectric tests for the gallery dialog that lists a user's payment screenshots stored under
 * payment_reports/<user id>/ in Firebase Storage. openGallery seeds a profile with that id so the
 * users list has one row, then clicks that row's gallery button. The dialog loads files a page at
 * a time: with seven files uploaded, the grid first holds six and the title counts 6/7, and
 * scrolling to the end loads the seventh. Tapping a cell opens a second dialog with the image,
 * while an empty folder gets a toast instead.
 */
package com.draridor.bingowin.ui.admin.users;

import static com.draridor.bingowin.AppHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.admin.CardViewHolder2;
import com.draridor.bingowin.AppHost;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's payment screenshots in Storage, opened from the row's gallery button. */
@RunWith(RobolectricTestRunner.class)
public class AdminUserGalleryTest {
    @Before
    public void seed() throws Exception {
        AppHost.start();
        FirebaseFirestore.resetForRun();
    }

    private static AdminActivity openGallery(String userId) {
        // The profile must exist so the users list has the single row waited on below; its name
        // also appears in the gallery title.
        FirebaseFirestore.getInstance().collection("user_profiles").document(userId).set(map("userName", "Ana", "userPhone", "+584121111111"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminActivity.class).putExtra("START_SECTION", "users");
        AdminActivity a = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.usersRecyclerView);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE, 5000);
        // Rows only get holders after a measure and layout pass, so this is needed before reading
        // position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        ((CardViewHolder2) list.findViewHolderForAdapterPosition(0)).getGalleryButton().performClick();
        return a;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Walks depth-first with the root included, returning the first match or null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void screenshotsArePagedAndOpenFullSize() throws Exception {
        // These are seven empty temp files; only their names in the folder matter to the listing.
        for (int i = 1; i <= 7; i++) {
            FirebaseStorage.getInstance().getReference().child("payment_reports/gal@x.com/" + i + ".jpg")
                    .putFile(Uri.fromFile(File.createTempFile("shot", ".jpg")));
        }
        openGallery("gal@x.com");
        Dialog gallery = ShadowDialog.getLatestDialog();
        RecyclerView grid = find(gallery.getWindow().getDecorView(), RecyclerView.class);
        // The first TextView found depth-first is the title, not a grid cell.
        TextView title = find(gallery.getWindow().getDecorView(), TextView.class);
        // The first page holds six of the seven files.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 6, 5000);
        assertEquals("Storage: Ana (6/7)", title.getText().toString());

        // A fixed 400-pixel height bounds the grid so that it can scroll.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 400);
        LinearLayout first = (LinearLayout) grid.findViewHolderForAdapterPosition(0).itemView;
        // A cell is a LinearLayout whose second child is a label spanning at least two lines.
        assertTrue(((TextView) first.getChildAt(1)).getText().toString().contains("\n"));
        first.performClick();
        // The full-size image opens in a new dialog, not inside the gallery.
        assertTrue(ShadowDialog.getLatestDialog() != gallery);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class) != null);

        // Scrolling 2000 pixels reaches the end of the grid, which makes the next page load and
        // brings the title count to 7/7.
        grid.scrollBy(0, 2000);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 7, 5000);
        assertEquals("Storage: Ana (7/7)", title.getText().toString());
    }

    @Test
    public void anEmptyFolderSaysSo() {
        // Nothing was uploaded under this id, so the listing comes back empty.
        AdminActivity a = openGallery("vacio@x.com");
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0
                && "La galería está vacía.".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()), 5000);
    }
}
