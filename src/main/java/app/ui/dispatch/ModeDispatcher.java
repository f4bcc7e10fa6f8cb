package app.ui.dispatch;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.draridor.bingowin.ui.stats.GameStatsActivity;
import com.draridor.bingowin.ui.stats.UserStatsActivity;
import com.draridor.bingowin.ui.store.StoreActivity;
import com.draridor.bingowin.ui.surveys.SurveysActivity;
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity;

/**
 * The window-insets listener of several screens; kind, fixed at construction, picks the screen.
 * The class also served callback interfaces that mirror library internals (App Check, Firebase
 * component registrars, the transport store's SQLite function, database-collection key
 * translation); those are not served or not public here, so they are left out.
 */
public final class ModeDispatcher implements OnApplyWindowInsetsListener {

    public final int kind;

    public ModeDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat rootWindowInsetsCompat) {
        // Every kind pads the view by the same insets and returns them unconsumed, so child views
        // still receive them.
        switch (this.kind) {
            case 0: {
                int i = GameStatsActivity.DEFAULT_VALUE;
                Insets insets = rootWindowInsetsCompat.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
            case 1: {
                int i2 = UserStatsActivity.DEFAULT_INDEX;
                Insets insets = rootWindowInsetsCompat.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
            case 6: {
                int i3 = StoreActivity.placeholderInt;
                Insets insets = rootWindowInsetsCompat.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
            case 8: {
                int i4 = SurveysActivity.MAX_PERCENT_OFFSET;
                Insets insets = rootWindowInsetsCompat.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
            default: {
                int i5 = WhatsappGroupActivity.MAX_LINK_LENGTH;
                Insets insets = rootWindowInsetsCompat.getInsets(519);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return rootWindowInsetsCompat;
            }
        }
    }
}
