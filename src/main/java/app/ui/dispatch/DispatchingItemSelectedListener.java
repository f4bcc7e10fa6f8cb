package app.ui.dispatch;

import android.view.View;
import android.widget.AdapterView;

import com.draridor.bingowin.ui.stats.UserStatsActivity;

import kotlin.Pair;

/**
 * The type of target must match kind: 0 expects UserStatsActivity (the other kinds, appcompat's,
 * are left out).
 */
public final class DispatchingItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final int kind;
    public final Object target;

    public DispatchingItemSelectedListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    private final void ignoreFirst(AdapterView adapterView) {
    }

    private final void ignoreSecond(AdapterView adapterView) {
    }

    private final void ignoreThird(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                UserStatsActivity userStatsActivity = (UserStatsActivity) this.target;
                // The selected position indexes itemList, and the second element of that pair is
                // the user passed on.
                UserStatsActivity.setSelectedUser(userStatsActivity, (String) ((Pair) userStatsActivity.itemList.get(i)).getSecond());
                break;
            // Kind 1 (appcompat's ListPopupWindow) and the default (appcompat's SearchView) call
            // private members of the served library, so they are left out.
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // No kind reacts when the selection is cleared.
        switch (this.kind) {
        }
    }
}
