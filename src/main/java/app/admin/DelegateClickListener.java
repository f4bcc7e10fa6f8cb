/*
 * Click handler that passes its item to one of the adapter's two callbacks, chosen by kind.
 */
package app.admin;

import android.view.View;

public final class DelegateClickListener implements View.OnClickListener {
    public final RequestsAdapter owner;
    public final NotificationTemplate item;
    public final int kind;

    public DelegateClickListener(RequestsAdapter owner, NotificationTemplate item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 uses owner.list; every other kind uses owner.listener. Both are cast to
        // AdminCallback2.
        switch (kind) {
            case 0:
                ((AdminCallback2) owner.list).invoke(item);
                return;
            default:
                ((AdminCallback2) owner.listener).invoke(item);
                return;
        }
    }
}
