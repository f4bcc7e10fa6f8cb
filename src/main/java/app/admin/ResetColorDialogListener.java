/*
 * Dialog button handler that writes the literal "transparent" into a colour input field. Both mode
 * values do the same thing.
 */
package app.admin;

import android.content.DialogInterface;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class ResetColorDialogListener implements DialogInterface.OnClickListener {
    public final TextInputEditText editText;
    public final int mode;

    public ResetColorDialogListener(TextInputEditText textInputEditText, int i) {
        this.mode = i;
        this.editText = textInputEditText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // setText is inherited from TextView, so the field is handled through that type.
        TextView textView = this.editText;
        if (this.mode != 0) {
            int defaultMode = AdminActivity.DEFAULT_MODE;
            // Overwrites whatever colour the user had typed.
            textView.setText("transparent");
            return;
        }
        int defaultMode2 = AdminActivity.DEFAULT_MODE;
        textView.setText("transparent");
    }
}
