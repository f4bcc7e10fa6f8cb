package app.ui.dispatch;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import com.draridor.bingowin.ui.stats.UserStatsActivity;

import core.Pair;

import widget.PopupListView;
import widget.Unconfined;

/**
 * The type of target must match kind: 0 expects UserStatsActivity, 1 expects Unconfined, and
 * anything else expects SearchView.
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
                UserStatsActivity.setSelectedUser(userStatsActivity, (String) ((Pair) userStatsActivity.itemList.get(i)).second);
                break;
            case 1:
                // A position of -1 means no row is selected, so selection stays hidden. The list
                // view may not exist yet.
                if (i != -1) {
                    Unconfined unconfined = (Unconfined) this.target;
                    PopupListView listView = unconfined.listView;
                    if (listView != null) {
                        listView.setListSelectionHidden(false);
                    }
                }
                break;
            default:
                SearchView searchView = (SearchView) this.target;
                searchView.q(i);
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // No kind reacts when the selection is cleared.
        switch (this.kind) {
        }
    }
}
