/*
 * Routes taps in a user's admin action menu. Actions 0 to 2 play the click sound, ask the activity
 * to open the user's EDIT, TRANSACTION or DELETE screen through showUserAction, and then close the
 * menu dialog. Any other action, including the 3 set by the three-argument constructor, deletes
 * the user's data. That path closes the dialog, shows a loading dialog, picks the e-mail or the
 * phone as the identifier, and launches DeleteDataCoroutine on the IO dispatcher with the
 * activity, the user and that identifier.
 */
package app.admin;

import android.app.Dialog;
import android.view.View;

import com.draridor.bingowin.ui.admin.AdminActivity;

import admin.DeleteDataCoroutineKt;
import app.bingo.LoyaltyUser;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AdminActionClickListener implements View.OnClickListener {
    public final AdminActivity activity;
    public final Dialog dialog;
    /**
     * Chooses the onClick branch. 0, 1 and 2 open fixed screens, and every other value runs the
     * deletion.
     */
    public final int action;
    public final LoyaltyUser item;

    public AdminActionClickListener(AdminActivity adminActivity, LoyaltyUser loyaltyUser, Dialog dialog, int i) {
        this.action = i;
        this.activity = adminActivity;
        this.item = loyaltyUser;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // In cases 0 to 2 the screen is requested before the menu dialog is dismissed, so the
        // request is made while the menu is still showing.
        switch (this.action) {
            case 0:
                this.activity.playSound(this.activity.clickSound);
                this.activity.showUserAction(this.item, "EDIT");
                this.dialog.dismiss();
                return;
            case 1:
                this.activity.playSound(this.activity.clickSound);
                this.activity.showUserAction(this.item, "TRANSACTION");
                this.dialog.dismiss();
                return;
            case 2:
                this.activity.playSound(this.activity.clickSound);
                this.activity.showUserAction(this.item, "DELETE");
                this.dialog.dismiss();
                return;
            default:
                AdminActivity adminActivity = this.activity;
                LoyaltyUser loyaltyUser = this.item;
                Dialog dialog = this.dialog;
                adminActivity.playSound(adminActivity.clickSound);
                dialog.dismiss();
                // The loading dialog goes up before the coroutine starts, so the admin sees
                // progress while the deletion runs off the main thread.
                LoadingDialog.show(adminActivity, "Borrando datos y fotos...");
                String email = loyaltyUser.email;
                // Prefer the e-mail as identifier when it looks valid, otherwise fall back to the phone
                String identifier = email.length() > 0 && email.contains("@") ? loyaltyUser.email : loyaltyUser.phone;
                // DEFAULT start schedules the coroutine at once, and onClick returns without
                // waiting for the deletion. The lambda ignores its scope and hands the
                // continuation straight to DeleteDataCoroutine.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> DeleteDataCoroutineKt.DeleteDataCoroutine(adminActivity, loyaltyUser, identifier, continuation));
                return;
        }
    }

    /**
     * Used for the delete entry. Fixing action to 3 sends every tap to the default branch.
     */
    public AdminActionClickListener(AdminActivity adminActivity, Dialog dialog, LoyaltyUser loyaltyUser) {
        this.action = 3;
        this.activity = adminActivity;
        this.dialog = dialog;
        this.item = loyaltyUser;
    }
}
