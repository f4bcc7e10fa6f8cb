/*
 * Click handler for buttons in the activity's dialogs, with the branch chosen by an action code.
 * Every branch plays a sound and dismisses its dialog. Action 0 accepts a camera capture into the
 * voucher preview, action 1 discards it, and action 5 reloads payment info. The accept and discard
 * paths read and write the activity's cameraUri, imageUri and currentDialog fields.
 */
package app.mycards;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final MyCardsActivity activity;
    public final Dialog dialog;

    /**
     * Codes 0 and 1 are the accept and discard buttons that ImagePickCallback wires on its capture
     * preview; any code not listed acts like 2, 3, 4, 6 or 7.
     */
    public DialogClickListener(MyCardsActivity myCardsActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = myCardsActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        MyCardsActivity myCardsActivity = this.activity;
        switch (this.action) {
            case 0:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                // Accepting moves the pending capture from cameraUri into imageUri and clears
                // cameraUri, so afterwards only imageUri holds it.
                myCardsActivity.imageUri = myCardsActivity.cameraUri;
                myCardsActivity.cameraUri = null;
                // With no current dialog open, only the two URI fields change and the preview
                // dialog still closes.
                Dialog dialog2 = myCardsActivity.currentDialog;
                if (dialog2 != null) {
                    // This puts the dialog in the same state as ImagePickCallback's gallery path:
                    // attach options hidden, preview shown. Each lookup is null-checked because
                    // the current dialog's layout may not hold that view.
                    View optionsView = dialog2.findViewById(R.id.layoutAttachOptions);
                    LinearLayout linearLayout = (LinearLayout) optionsView;
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.GONE);
                    }
                    View avatarView = dialog2.findViewById(R.id.ivVoucherPreview);
                    ImageView imageView = (ImageView) avatarView;
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageURI(myCardsActivity.imageUri);
                    }
                }
                dialog.dismiss();
                break;
            case 1:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                // Discarding clears both URIs, so an image picked earlier is dropped along with
                // the capture.
                myCardsActivity.cameraUri = null;
                myCardsActivity.imageUri = null;
                dialog.dismiss();
                break;
            case 2:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                dialog.dismiss();
                break;
            case 3:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                dialog.dismiss();
                break;
            case 4:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                dialog.dismiss();
                break;
            case 5:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                dialog.dismiss();
                // Payment info is reloaded only after the dialog is gone.
                myCardsActivity.loadPaymentInfo();
                break;
            case 6:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                dialog.dismiss();
                break;
            case 7:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                dialog.dismiss();
                break;
            case 8:
                int i = MyCardsActivity.DEFAULT_FLAG;
                // Only action 8 plays a fixed asset path instead of the activity's click sound.
                myCardsActivity.playSound("sounds/ui/tim.mp3");
                dialog.dismiss();
                break;
            default:
                myCardsActivity.playSound(myCardsActivity.clickSoundPath);
                dialog.dismiss();
                break;
        }
    }
}
