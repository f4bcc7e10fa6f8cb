/*
 * Connects four buttons on a user row to the activity. Each tap plays the click sound first.
 * Action 0 opens the user's "HISTORY" view through showUserAction, 1 shows details, 2 shows
 * transactions, and any other value loads the user's inventory. No dialog is involved, so nothing
 * is dismissed.
 */
package app.admin;

import android.view.View;

import com.draridor.bingowin.ui.admin.AdminActivity;

import app.bingo.LoyaltyUser;

public final class AdminItemClickListener2 implements View.OnClickListener {
    public final AdminActivity activity;
    public final int action;
    public final LoyaltyUser item;

    /**
     * The action comes first here, ahead of the user and the activity.
     */
    public AdminItemClickListener2(int i, LoyaltyUser loyaltyUser, AdminActivity adminActivity) {
        this.action = i;
        this.activity = adminActivity;
        this.item = loyaltyUser;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                this.activity.playSound(this.activity.clickSound);
                this.activity.showUserAction(this.item, "HISTORY");
                return;
            case 1:
                this.activity.playSound(this.activity.clickSound);
                this.activity.showUserDetails(this.item);
                return;
            case 2:
                this.activity.playSound(this.activity.clickSound);
                this.activity.showUserTransactions(this.item);
                return;
            default:
                this.activity.playSound(this.activity.clickSound);
                this.activity.loadUserInventory(this.item);
                return;
        }
    }
}
