/*
 * Closes an admin dialog when a button is tapped. The action value tells which button the listener
 * was built for, but every value except 7 does the same two things: it plays the activity's click
 * sound and then dismisses the dialog. Action 7 passes the activity and the dialog to
 * AdminActivity.showCancelDialog instead. The listener keeps no state beyond its three final
 * fields, so one instance can be reused for repeated taps on the same button.
 */
package app.admin;

import android.app.Dialog;
import android.view.View;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class DialogDismissListener implements View.OnClickListener {
    public final AdminActivity activity;
    /**
     * Any int is accepted. Values with no case of their own, such as negatives or anything above
     * 19, reach default, which also plays the sound and dismisses.
     */
    public final int action;
    /**
     * The dialog this button belongs to. Every branch except 7 dismisses it directly.
     */
    public final Dialog dialog;

    /**
     * The activity comes first and the action last. A call that swaps the dialog and the action
     * will not compile, because their types differ.
     */
    public DialogDismissListener(AdminActivity adminActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = adminActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // A new action needs its own case only if it must behave differently. Otherwise it falls
        // to default, which already plays the sound and dismisses.
        switch (this.action) {
            case 0:
                // The sound is taken from the activity's clickSound field at tap time, so a change
                // to that field also affects listeners that already exist.
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 1:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 2:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 3:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 4:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 5:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 6:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 7:
                // Action 7 passes the activity and dialog to showCancelDialog and skips both steps
                // here: the manual payment dialog closes only once the discard is confirmed.
                AdminActivity.showCancelDialog(this.activity, this.dialog);
                return;
            // From 8 on, the cases go back to the shared behaviour of 0 to 6: click sound, then
            // dismiss.
            case 8:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 9:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 10:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 11:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 12:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 13:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 14:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 15:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 16:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 17:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 18:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            case 19:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
            // Covers every value not listed above, with the same effect as cases 0 to 6 and 8 to
            // 19.
            default:
                this.activity.playSound(this.activity.clickSound);
                this.dialog.dismiss();
                return;
        }
    }
}
