/*
 * Click handler shared by two list adapters, choosing its branch by kind. For reservation rows it
 * flips the item's selected flag, redraws that row and calls the adapter's listener. For card rows
 * it edits the adapter's set of selected users while selection mode is on, then publishes the new
 * selection. The position field is the adapter position that is redrawn after each change.
 */
package app.admin;

import android.view.View;

import java.util.List;
import java.util.Set;

import app.bingo.LoyaltyUser;

/**
 * Shared click handler. kind 0 means first is an AdminReservationItem and second its RedemptionAdapter.
 * Any other kind means first is a CardListAdapter and second a LoyaltyUser.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int kind;

    public final Object first;

    public final int position;

    public final Object second;

    public ItemClickListener(Object first, int position, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        Object first = this.first;
        int position = this.position;
        Object second = this.second;
        switch (kind) {
            case 0:
                AdminReservationItem item = (AdminReservationItem) first;
                RedemptionAdapter adapter = (RedemptionAdapter) second;
                // The order is flag flip, row redraw, then listener call, so the listener always
                // runs after the item's new state is set.
                item.setSelected(!item.isSelected());
                adapter.notifyItemChanged(position);
                adapter.getListener().invoke();
                return;
            default:
                CardListAdapter cardAdapter = (CardListAdapter) first;
                LoyaltyUser user = (LoyaltyUser) second;
                // clicks only toggle selection while selection mode is active
                if (cardAdapter.getInSelectionMode()) {
                    boolean contains = cardAdapter.getSelectedItems().contains(user);
                    Set set = cardAdapter.getSelectedItems();
                    if (contains) {
                        set.remove(user);
                        // Removing the last selected user ends selection mode, so the next click
                        // on a row no longer toggles anything.
                        if (set.isEmpty()) {
                            cardAdapter.setInSelectionMode(false);
                        }
                    } else {
                        set.add(user);
                    }
                    cardAdapter.notifyItemChanged(position);
                    // The callback gets a new list copied from the set: after adding a second user
                    // it receives a two-element list rather than the set itself.
                    List list = kotlin.collections.CollectionsKt.toList(set);
                    cardAdapter.getOnSelectionChange().invoke(list);
                    return;
                }
                return;
        }
    }
}
