package app.admin;

import android.content.DialogInterface;

import com.draridor.bingowin.ui.admin.AdminActivity;

/**
 * Click handler that records a fixed icon as the activity default. The clicked index is ignored,
 * so every click sets the same id given at construction.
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
    }
}
