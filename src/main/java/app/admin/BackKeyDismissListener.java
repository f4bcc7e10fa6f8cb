/*
 * Intercepts key events on a dialog owned by the admin activity: releasing the back key opens the
 * activity's cancel dialog for that dialog instead of letting the key through.
 */
package app.admin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.draridor.bingowin.ui.admin.AdminActivity;

public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {

    public final AdminActivity activity;

    public final Dialog dialog;

    public BackKeyDismissListener(AdminActivity adminActivity, Dialog dialog) {
        this.activity = adminActivity;
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        int mode = AdminActivity.DEFAULT_MODE;
        // back key released
        if (keyCode == 4 && keyEvent.getAction() == 1) {
            AdminActivity.showCancelDialog(this.activity, this.dialog);
            // Returning true marks the event consumed, so the dialog's own back handling does not
            // run; other keys and the key-down half return false.
            return true;
        }
        return false;
    }
}
