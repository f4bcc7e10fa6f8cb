/*
 * Opens a color-wheel picker dialog for one color text field, found by key, and wires the dialog's
 * buttons back to that field. Kind 0 reads the field and the title from categoryColorInputs and
 * categoryColorLabels; any other kind uses colorDraftMap and colorLabelsMap. The two branches are
 * otherwise the same, except that the kind is passed on as 0 or 1 to TextInputHolder and
 * ResetColorDialogListener.
 */
package app.admin;

import android.view.View;

import app.colorpicker.ColorDialogBuilder;
import app.colorpicker.ColorSelectedClickListener;
import app.colorwheel.ColorWheelView;
import app.dialog.DialogBuilder;
import app.dialog.DialogParams;
import app.render.RefreshTarget;
import com.bumptech.glide.g_2;
import com.google.android.material.textfield.TextInputEditText;
import com.draridor.bingowin.ui.admin.AdminActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EditFieldClickListener implements View.OnClickListener {
    public final AdminActivity activity;
    public final String key;
    public final int kind;

    public EditFieldClickListener(AdminActivity activity, String key, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        String label;
        switch (this.kind) {
            case 0: {
                AdminActivity activity = this.activity;
                LinkedHashMap linkedHashMap = activity.categoryColorInputs;
                String str = this.key;
                TextInputEditText textInputEditText = (TextInputEditText) linkedHashMap.get(str);
                // A key with no registered field makes the click do nothing.
                if (textInputEditText == null) return;
                String text = String.valueOf(textInputEditText.getText());
                // The field's current text and -1 go to parseColorOrDefault. The result is stored
                // below in slot 0 of initialColors as the picker's starting color.
                int parseColorOrDefault = AdminActivity.parseColorOrDefault(-1, text);
                ColorDialogBuilder colorDialog = ColorDialogBuilder.with(activity);
                label = (String) ((Map) activity.categoryColorLabels).get(str);
                // Without a mapped label, the title falls back to the key itself, so key "header"
                // with no label shows "header".
                if (label == null) label = str;
                DialogBuilder dialogBuilder = (DialogBuilder) colorDialog.builder;
                dialogBuilder.setTitle(label);
                Integer valueOf = Integer.valueOf(parseColorOrDefault);
                ((Integer[]) colorDialog.initialColors)[0] = valueOf;
                RefreshTarget createRefreshTarget = g_2.l(1);
                ColorWheelView pickerView = (ColorWheelView) colorDialog.pickerView;
                pickerView.setRenderer(createRefreshTarget);
                pickerView.setDensity(12);
                TextInputHolder holder = new TextInputHolder(textInputEditText, 0);
                // The OK button's listener is built from the color dialog and a TextInputHolder
                // around this field. It is set directly on the builder's params rather than
                // through a builder method.
                ColorSelectedClickListener okListener = new ColorSelectedClickListener(colorDialog, holder);
                DialogParams dialogParams = ((DialogBuilder) colorDialog.builder).params;
                dialogParams.positiveButtonText = "OK";
                dialogParams.positiveButtonListener = okListener;
                ResetColorDialogListener listener = new ResetColorDialogListener(textInputEditText, 0);
                // The secondary button, labelled Transparente, gets a ResetColorDialogListener
                // bound to the same field.
                dialogBuilder.setSecondaryButton("Transparente", listener);
                // The dialog is built and shown only after both buttons and the picker settings
                // are in place.
                colorDialog.build().show();
                return;
            }
            default: {
                AdminActivity activity = this.activity;
                LinkedHashMap linkedHashMap = activity.colorDraftMap;
                String str = this.key;
                TextInputEditText textInputEditText = (TextInputEditText) linkedHashMap.get(str);
                // The same early return applies when colorDraftMap has no field for the key.
                if (textInputEditText == null) return;
                String text = String.valueOf(textInputEditText.getText());
                int parseColorOrDefault = AdminActivity.parseColorOrDefault(-1, text);
                ColorDialogBuilder colorDialog = ColorDialogBuilder.with(activity);
                label = (String) ((Map) activity.colorLabelsMap).get(str);
                if (label == null) label = str;
                DialogBuilder dialogBuilder = (DialogBuilder) colorDialog.builder;
                dialogBuilder.setTitle(label);
                Integer valueOf = Integer.valueOf(parseColorOrDefault);
                ((Integer[]) colorDialog.initialColors)[0] = valueOf;
                RefreshTarget createRefreshTarget = g_2.l(1);
                ColorWheelView pickerView = (ColorWheelView) colorDialog.pickerView;
                pickerView.setRenderer(createRefreshTarget);
                pickerView.setDensity(12);
                // Here the holder, and below it the reset listener, are created with kind 1
                // instead of 0.
                TextInputHolder holder = new TextInputHolder(textInputEditText, 1);
                ColorSelectedClickListener okListener = new ColorSelectedClickListener(colorDialog, holder);
                DialogParams dialogParams = ((DialogBuilder) colorDialog.builder).params;
                dialogParams.positiveButtonText = "OK";
                dialogParams.positiveButtonListener = okListener;
                ResetColorDialogListener listener = new ResetColorDialogListener(textInputEditText, 1);
                dialogBuilder.setSecondaryButton("Transparente", listener);
                colorDialog.build().show();
                return;
            }
        }
    }
}
