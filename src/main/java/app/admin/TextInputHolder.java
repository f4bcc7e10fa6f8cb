/*
 * Pairs a TextInputEditText with an int mode. It has no behaviour of its own.
 */
package app.admin;

import com.google.android.material.textfield.TextInputEditText;

public final class TextInputHolder {
    public final TextInputEditText editText;
    public final int mode;

    public TextInputHolder(TextInputEditText textInputEditText, int i) {
        this.mode = i;
        this.editText = textInputEditText;
    }
}
