/*
 * Click handlers for a payment-report row. Kind 0 shows or hides the row's action panel and loads
 * or clears its screenshot badge; kind 1 opens the screenshot in a full-screen dialog. The
 * constructor overload picks the kind, so argument order matters: (holder, context, item) gives 0
 * and (item, holder, context) gives 1. Kind 1 works only while the panel that kind 0 toggles is
 * visible.
 */
package app.admin;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draridor.bingowin.R;

public final class ToggleImageClickListener implements View.OnClickListener {
    public final Context context;
    public final UserViewHolder holder;
    public final PaymentReport item;
    /**
     * Set only by the two constructors, to 0 or 1.
     */
    public final int kind;

    public ToggleImageClickListener(UserViewHolder holder, Context context, PaymentReport item) {
        this.kind = 0;
        this.holder = holder;
        this.context = context;
        this.item = item;
    }

    public ToggleImageClickListener(PaymentReport item, UserViewHolder holder, Context context) {
        this.kind = 1;
        this.item = item;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                UserViewHolder viewHolder = holder;
                View panel = viewHolder.layoutActions;
                // The panel flips between GONE and VISIBLE.
                boolean wasVisible = panel.getVisibility() == View.VISIBLE;
                panel.setVisibility(wasVisible ? View.GONE : View.VISIBLE);

                Context context = this.context;
                PaymentReport item = this.item;
                ImageView imageView = viewHolder.imageBadge;
                // The screenshot is loaded only when the panel has just become visible. When the
                // panel is hidden, the Glide request for the badge is cleared.
                if (!wasVisible) {
                    Glide.with(context).load(item.screenshotUrl).into(imageView);
                } else {
                    Glide.with(context).clear(imageView);
                }
                return;
            }
            default: {
                PaymentReport item = this.item;
                String screenshotUrl = item.screenshotUrl;
                UserViewHolder viewHolder = this.holder;
                // A null or empty URL, or a hidden panel, makes the click do nothing.
                if (screenshotUrl == null || screenshotUrl.isEmpty()
                        || viewHolder.layoutActions.getVisibility() != View.VISIBLE) return;
                Context context = this.context;

                Dialog dialog = new Dialog(context);
                // The no-title feature must be requested before
                // setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_fullscreen_image);
                Window window = dialog.getWindow();
                // getWindow can return null, so each window change is guarded.
                if (window != null) {
                    window.setLayout(-1, -1);
                }
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setBackgroundDrawableResource(android.R.color.transparent);
                }
                ImageView fullImage = (ImageView) dialog.findViewById(R.id.imgFullScreen);
                Glide.with(context).load(screenshotUrl).into(fullImage);
                // Tapping the image triggers a DismissDialogListener2 built with this dialog and
                // kind 0.
                fullImage.setOnClickListener(new DismissDialogListener2(dialog, 0));
                dialog.show();
            }
        }
    }
}
