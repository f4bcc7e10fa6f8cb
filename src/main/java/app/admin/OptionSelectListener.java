package app.admin;

import android.content.DialogInterface;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Confirms a shift change: records the chosen game radio (iconResId) as the checked one and
 * switches the panel to that game (AdminAction CHANGE_SHIFT). The clicked index is ignored.
 */
public final class OptionSelectListener implements DialogInterface.OnClickListener {

    public final AdminActivity activity;

    public final int iconResId;

    public OptionSelectListener(AdminActivity adminActivity, int iconResId) {
        this.activity = adminActivity;
        this.iconResId = iconResId;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.defaultIconResId = this.iconResId;
        new AdminAction(this.activity, this.iconResId == R.id.rbPeriodoTarde ? "tarde" : "noche", 2).invoke();
    }
}
