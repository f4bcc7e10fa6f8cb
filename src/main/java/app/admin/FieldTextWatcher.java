/*
 * Watches a color text field and refreshes the admin preview after each edit. Kind 0 recolors the
 * category card cached under the same key and then notifies the activity. Any other kind reapplies
 * the skin preview and updates that key's card background. The before-change and on-change
 * callbacks do nothing for any kind.
 */
package app.admin;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.cardview.widget.CardView;

import androidx.core.content.ContextCompat;
import com.draridor.bingowin.R;
import com.google.android.material.textfield.TextInputEditText;
import com.draridor.bingowin.ui.admin.AdminActivity;

public final class FieldTextWatcher implements TextWatcher {
    public final AdminActivity activity;
    public final String key;
    public final int kind;

    public FieldTextWatcher(AdminActivity activity, String key, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        AdminActivity activity;
        CardView cardView;
        switch (this.kind) {
            case 0:
                activity = this.activity;
                TextInputEditText textInputEditText = (TextInputEditText) activity.categoryColorInputs.get(this.key);
                // The card is recolored only when both the field and a cached CardView exist for
                // the key. parseColorOrDefault gets the category_card_fallback color as its other
                // argument.
                if (textInputEditText != null && (cardView = (CardView) activity.cache.get(this.key)) != null) {
                    String text = String.valueOf(textInputEditText.getText());
                    int parseColorOrDefault = AdminActivity.parseColorOrDefault(ContextCompat.getColor(activity, R.color.category_card_fallback), text);
                    cardView.setCardBackgroundColor(parseColorOrDefault);
                }
                // This runs even when the field or the card is missing.
                activity.onCategoryColorChanged();
                break;
            default:
                AdminActivity activity2 = this.activity;
                // The skin preview is applied before the per-key card update.
                activity2.applySkinToPreview();
                activity2.updateCardBackground(this.key);
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (this.kind == 0) return;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (this.kind == 0) return;
    }
}
