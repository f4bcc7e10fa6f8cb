/*
 * Flags an EditText whose content does not start with "0". After each edit the text is read, with
 * a null Editable treated as "". Non-empty text that lacks a leading "0" gets the error "Dato mal
 * escrito. Debe empezar por 0", and empty or 0-prefixed text clears the error. Both mode values
 * run the same check, and the other two TextWatcher callbacks do nothing.
 */
package app.admin;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class LeadingZeroWatcher implements TextWatcher {
    public final EditText editText;
    /**
     * Selects the afterTextChanged branch, but 0 and every other value apply identical rules.
     */
    public final int mode;

    public LeadingZeroWatcher(EditText editText, int i) {
        this.mode = i;
        this.editText = editText;
    }

    private final void ignoreAfterChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreAnyChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreBeforeChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreTextChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:
                String str = s != null ? s.toString() : null;
                if (str == null) {
                    str = "";
                }
                // Examples: "0412" clears the error, "412" sets it, and "" clears it, so an empty
                // field is never flagged.
                if (str.length() > 0 && !str.startsWith("0")) {
                    this.editText.setError("Dato mal escrito. Debe empezar por 0");
                    return;
                } else {
                    this.editText.setError(null);
                    return;
                }
            default:
                String str2 = s != null ? s.toString() : null;
                if (str2 == null) {
                    str2 = "";
                }
                if (str2.length() > 0 && !str2.startsWith("0")) {
                    this.editText.setError("Dato mal escrito. Debe empezar por 0");
                    return;
                } else {
                    this.editText.setError(null);
                    return;
                }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
