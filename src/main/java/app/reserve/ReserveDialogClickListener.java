/*
 * Click handler for dialog buttons on ReserveCardsActivity. The constructor chosen sets the
 * action, since both take the same two types in swapped order. Action 0 dismisses the dialog and
 * leaves the screen with an exit animation; action 1 tries to open the activity's linkUrl and
 * shows a warning toast if that fails.
 */
package app.reserve;

import app.compat.ConfigEntry;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

public final class ReserveDialogClickListener implements View.OnClickListener {

    public final int action;
    public final Dialog dialog;
    public final ReserveCardsActivity activity;

    public ReserveDialogClickListener(Dialog d, ReserveCardsActivity reserveCardsActivity) {
        this.action = 0;
        this.dialog = d;
        this.activity = reserveCardsActivity;
    }

    public ReserveDialogClickListener(ReserveCardsActivity reserveCardsActivity, Dialog d) {
        this.action = 1;
        this.activity = reserveCardsActivity;
        this.dialog = d;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        ReserveCardsActivity reserveCardsActivity = this.activity;
        switch (this.action) {
            case 0:
                dialog.dismiss();
                reserveCardsActivity.finish();
                // From API 34 the exit goes through ConfigEntry.applyExitTransition; older
                // versions use overridePendingTransition, deprecated from that level.
                if (Build.VERSION.SDK_INT >= 34) {
                    ConfigEntry.applyExitTransition(reserveCardsActivity);
                } else {
                    reserveCardsActivity.overridePendingTransition(2130772014, 2130772017);
                }
                return;
            default:
                // Any exception, e.g. ActivityNotFoundException when no app handles the VIEW
                // intent, becomes a toast instead of a crash.
                try {
                    reserveCardsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(reserveCardsActivity.linkUrl)));
                } catch (Exception e) {
                    reserveCardsActivity.showToast(R.color.status_warning, "No se pudo abrir el enlace.");
                }
                // The dialog closes whether or not the link opened.
                dialog.dismiss();
                return;
        }
    }
}
