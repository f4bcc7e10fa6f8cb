/*
 * Dialog button handler whose behavior depends on kind. Kind 0 treats target as a Dialog and
 * dismisses it; any other kind treats target as the main activity and opens the system screen for
 * granting exact alarm scheduling. The which argument is not consulted.
 */
package app.admin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.draridor.bingowin.ui.admin.AdminActivity;
import com.draridor.bingowin.ui.main.MainActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object target;

    public DialogButtonListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object target = this.target;
        // target must match the kind, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                int mode = AdminActivity.DEFAULT_MODE;
                ((Dialog) target).dismiss();
                return;
            default:
                int flag = MainActivity.defaultFlag;
                MainActivity mainActivity = (MainActivity) target;
                // exact alarm permission screen exists from API 31
                if (Build.VERSION.SDK_INT >= 31) {
                    try {
                        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                        // The package URI points the settings screen at this app.
                        intent.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
                        mainActivity.startActivity(intent);
                        return;
                    } catch (Exception unused) {
                        // If starting with the package URI throws, the same action is started
                        // again without data; below API 31 the click does nothing.
                        mainActivity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM"));
                        return;
                    }
                }
                return;
        }
    }
}
