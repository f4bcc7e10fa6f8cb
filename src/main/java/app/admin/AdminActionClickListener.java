package app.admin;

import android.app.Dialog;
import android.view.View;

import com.draridor.bingowin.ui.admin.AdminActivity;

import app.bingo.LoyaltyUser;

/**
 * Handler for the per-user action dialog. Actions 0 to 2 pass the user to showUserAction with
 * EDIT, TRANSACTION or DELETE; any other action starts deleting the user's data in the background.
 */
public final class AdminActionClickListener implements View.OnClickListener {
    public final AdminActivity activity;
    public final Dialog dialog;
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
                // The action dialog is closed before the loading dialog opens, so only the
                // progress dialog stays visible while the task runs.
                dialog.dismiss();
                LoadingDialog.show(adminActivity, "Borrando datos y fotos...");
                // If the e-mail is empty or has no "@", the phone becomes the identifier.
                String email = loyaltyUser.email;
                // Prefer the e-mail as identifier when it looks valid, otherwise fall back to the phone
                String identifier = email.length() > 0 && T4.e_2.E(email, "@", false) ? loyaltyUser.email : loyaltyUser.phone;
                c5.e_2 defaultScheduler = V4.M_2.a;
                // The loading dialog stays open until something dismisses it; DeleteErrorHandler
                // does so on failure.
                V4.D_2.u(V4.D_2.b(c5.d_2.c), null, null, new DeletePaymentDataTask(null, loyaltyUser, adminActivity, identifier), 3);
                return;
        }
    }

    /**
     * This constructor fixes the action at 3, which takes the default delete branch.
     */
    public AdminActionClickListener(AdminActivity adminActivity, Dialog dialog, LoyaltyUser loyaltyUser) {
        this.action = 3;
        this.activity = adminActivity;
        this.dialog = dialog;
        this.item = loyaltyUser;
    }
}
