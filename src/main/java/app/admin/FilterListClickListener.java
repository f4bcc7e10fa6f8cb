/*
 * Re-sorts the activity's selectedItem list into a ResultsAdapter on tap. Each tap plays the click
 * sound, sorts with SortComparator(27) for action 0 or SortComparator(28) for any other action,
 * stores the new list in adapter.items and calls notifyDataSetChanged.
 */
package app.admin;

import android.view.View;

import com.draridor.bingowin.ui.admin.AdminActivity;

import comparators.SortComparator;

import java.util.List;

public final class FilterListClickListener implements View.OnClickListener {
    public final int action;
    public final AdminActivity activity;
    public final ResultsAdapter adapter;

    public FilterListClickListener(AdminActivity adminActivity, ResultsAdapter resultsAdapter, int i) {
        this.action = i;
        this.activity = adminActivity;
        this.adapter = resultsAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.action) {
            case 0: {
                AdminActivity activity = this.activity;
                activity.playSound(activity.clickSound);
                // selectedItem is declared as Object, and the cast below requires it to be an
                // Iterable at click time.
                Object selectedItem = activity.selectedItem;
                // Kotlin's sortedWith returns a new list with a stable sort and leaves
                // selectedItem untouched, so repeated taps always sort from the same source.
                List sortedWith = kotlin.collections.CollectionsKt.sortedWith((Iterable) selectedItem, new SortComparator(27));
                ResultsAdapter adapter = this.adapter;
                adapter.items = sortedWith;
                // The whole list is replaced, so every row is redrawn rather than moved.
                adapter.notifyDataSetChanged();
                return;
            }
            default: {
                AdminActivity activity2 = this.activity;
                activity2.playSound(activity2.clickSound);
                Object selectedItem2 = activity2.selectedItem;
                List sortedWith2 = kotlin.collections.CollectionsKt.sortedWith((Iterable) selectedItem2, new SortComparator(28));
                ResultsAdapter adapter2 = this.adapter;
                adapter2.items = sortedWith2;
                adapter2.notifyDataSetChanged();
                return;
            }
        }
    }
}
