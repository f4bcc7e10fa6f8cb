/*
 * Receives the Uri from an activity-result launcher, with a mode that says how to use it. Mode 0
 * treats it as a picked image: it stores it in imageUri and shows it in the current dialog. Any
 * other mode treats it as a capture: it keeps it in cameraUri and opens a full-screen preview
 * dialog. The preview's accept and discard buttons are DialogClickListener actions 0 and 1, which
 * decide whether the capture reaches imageUri. A null Uri changes nothing in either mode.
 */
package app.mycards;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

public final class ImagePickCallback implements androidx.activity.result.ActivityResultCallback<Uri> {
    public final int mode;
    public final MyCardsActivity activity;

    public ImagePickCallback(MyCardsActivity myCardsActivity, int i) {
        this.mode = i;
        this.activity = myCardsActivity;
    }

    @Override
    public final void onActivityResult(Uri obj) {
        MyCardsActivity myCardsActivity = this.activity;
        int i = this.mode;
        Uri uri = (Uri) obj;
        switch (i) {
            case 0:
                if (uri != null) {
                    // A picked image goes straight into imageUri with no confirm step, unlike a
                    // capture.
                    myCardsActivity.imageUri = uri;
                    Dialog dialog = myCardsActivity.currentDialog;
                    // Without an open dialog the URI is still stored, but nothing is shown.
                    if (dialog != null) {
                        View optionsView = dialog.findViewById(R.id.layoutAttachOptions);
                        LinearLayout linearLayout = (LinearLayout) optionsView;
                        if (linearLayout != null) {
                            linearLayout.setVisibility(View.GONE);
                        }
                        View avatarView = dialog.findViewById(R.id.ivVoucherPreview);
                        ImageView imageView = (ImageView) avatarView;
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageURI(uri);
                        }
                        break;
                    }
                } else {
                    int flag = MyCardsActivity.DEFAULT_FLAG;
                }
                break;
            default:
                if (uri != null) {
                    // The capture stays in cameraUri until the user accepts it in the preview.
                    // Accepting moves it to imageUri and discarding clears it.
                    myCardsActivity.cameraUri = uri;
                    Dialog dialog2 = new Dialog(myCardsActivity);
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(R.layout.dialog_capture_preview);
                    Window window = dialog2.getWindow();
                    if (window != null) {
                        // -1 is MATCH_PARENT for both width and height, so the preview fills the
                        // screen.
                        window.setLayout(-1, -1);
                    }
                    Window window2 = dialog2.getWindow();
                    if (window2 != null) {
                        // A transparent window background means only the layout's own content is
                        // drawn, not the default dialog background.
                        window2.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    View previewView = dialog2.findViewById(R.id.iv_capture_preview);
                    ImageView imageView2 = (ImageView) previewView;
                    View acceptView = dialog2.findViewById(R.id.btn_capture_accept);
                    Button button = (Button) acceptView;
                    View cancelView = dialog2.findViewById(R.id.btn_capture_discard);
                    Button button2 = (Button) cancelView;
                    // These three views are used without null checks, so the preview layout must
                    // contain all three ids.
                    imageView2.setImageURI(uri);
                    button.setOnClickListener(new DialogClickListener(myCardsActivity, dialog2, 0));
                    button2.setOnClickListener(new DialogClickListener(myCardsActivity, dialog2, 1));
                    dialog2.show();
                    break;
                } else {
                    int flag = MyCardsActivity.DEFAULT_FLAG;
                }
                break;
        }
    }
}
