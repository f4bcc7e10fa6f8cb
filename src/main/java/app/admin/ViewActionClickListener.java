/*
 * Click handler that reports an action on a payment report to the adapter's listener. It sends the
 * item together with an action string chosen by kind.
 */
package app.admin;

import android.view.View;

import kotlin.jvm.functions.Function2;

public final class ViewActionClickListener implements View.OnClickListener {
    public final RequestsAdapter owner;
    public final PaymentReport item;
    public final int kind;

    public ViewActionClickListener(RequestsAdapter owner, PaymentReport item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 5 map to view_profile, user_note, approve, reject, delete_report and
        // revert_to_rejected. Any other kind sends edit_reference, and kind 2, for example, calls
        // the listener with (item, "approve").
        switch (kind) {
            case 0:
                ((Function2) owner.listener).invoke(item, "view_profile");
                return;
            case 1:
                ((Function2) owner.listener).invoke(item, "user_note");
                return;
            case 2:
                ((Function2) owner.listener).invoke(item, "approve");
                return;
            case 3:
                ((Function2) owner.listener).invoke(item, "reject");
                return;
            case 4:
                ((Function2) owner.listener).invoke(item, "delete_report");
                return;
            case 5:
                ((Function2) owner.listener).invoke(item, "revert_to_rejected");
                return;
            default:
                ((Function2) owner.listener).invoke(item, "edit_reference");
                return;
        }
    }
}
