/*
 * Forwards a tap on a ReservationAdapter row to one of the adapter's callbacks, passing the row's
 * AppUpdateNote. Action 0 calls onDelete and any other value calls onEdit.
 */
package app.admin;

import android.view.View;

public final class CallbackClickListener implements View.OnClickListener {
    public final ReservationAdapter holder;
    public final AppUpdateNote item;
    public final int action;

    public CallbackClickListener(ReservationAdapter reservationAdapter, AppUpdateNote appUpdateNote, int i) {
        this.action = i;
        this.holder = reservationAdapter;
        this.item = appUpdateNote;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AdminCallback2 adminCallback2 = this.holder.onDelete;
                // The callback is read from the adapter at click time, so one set after this
                // listener was built is still used. If it is null the tap does nothing.
                if (adminCallback2 != null) {
                    adminCallback2.invoke(this.item);
                    return;
                }
                return;
            default:
                AdminCallback2 adminCallback22 = this.holder.onEdit;
                if (adminCallback22 != null) {
                    adminCallback22.invoke(this.item);
                    return;
                }
                return;
        }
    }
}
