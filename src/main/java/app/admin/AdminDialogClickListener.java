/*
 * Handles the positive buttons of two admin dialogs, chosen by action. With action 0 the view is
 * an EditText and data is the String key of a bingo card cell. A number from 1 to 75 is stored in
 * activity.cardLayout under that key, empty text removes the key, and the card is redrawn either
 * way. Any other text shows an error toast. In any other mode the view is a RadioGroup and data is
 * its AdminShiftListener: the group is reset to activity.defaultIconResId and the dialog is
 * closed.
 */
package app.admin;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.admin.AdminActivity;

import app.util.HashUtil;

public final class AdminDialogClickListener implements DialogInterface.OnClickListener {
    public final AdminActivity activity;
    /**
     * Must be a String when action is 0 and an AdminShiftListener otherwise, or the casts in
     * onClick throw.
     */
    public final Object data;
    public final int action;
    public final View view;

    public AdminDialogClickListener(View view, AdminActivity adminActivity, Object obj, int i) {
        this.action = i;
        this.view = view;
        this.activity = adminActivity;
        this.data = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                AdminActivity activity = this.activity;
                int mode = AdminActivity.DEFAULT_MODE;
                String valueOf = HashUtil.textOf((EditText) this.view);
                int length = valueOf.length();
                String coord = (String) this.data;
                // Examples: "" removes the cell; "12" stores 12; "0", "80" or "abc" (where
                // toIntOrNull gives null) all fall through to the error toast and leave cardLayout
                // unchanged.
                if (length > 0) {
                    Integer intOrNull = kotlin.text.StringsKt.toIntOrNull(valueOf);
                    if (intOrNull != null) {
                        kotlin.ranges.IntRange range = new kotlin.ranges.IntRange(1, 75);
                        int value = intOrNull;
                        // range.getLast() is 75 and the lower bound 1 is checked directly, so 1
                        // and 75 are both accepted.
                        if (1 <= value && value <= range.getLast()) {
                            activity.cardLayout.put(coord, intOrNull);
                            activity.renderBingoCard();
                            return;
                        }
                    }
                    activity.showIconToast(R.color.status_error, "Número inválido (1-75)");
                } else {
                    activity.cardLayout.remove(coord);
                    activity.renderBingoCard();
                }
                return;
            }
            default: {
                RadioGroup radioGroup = (RadioGroup) this.view;
                // The listener is detached before check() so that the programmatic reset does not
                // fire AdminShiftListener. Reattaching it afterwards restores handling of real
                // user choices.
                radioGroup.setOnCheckedChangeListener(null);
                radioGroup.check(this.activity.defaultIconResId);
                radioGroup.setOnCheckedChangeListener((AdminShiftListener) this.data);
                dialog.dismiss();
                return;
            }
        }
    }
}
