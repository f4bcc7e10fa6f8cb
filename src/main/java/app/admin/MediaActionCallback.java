/*
 * Kotlin one-argument callback whose meaning is chosen by actionType. With 0 it receives an
 * upload's TaskSnapshot and asks the StorageReference in videoView for the file's download URL. It
 * passes four strings and the admin activity to a PaymentCallbackHandler inside a
 * SuccessDispatcher. With any other value it receives a Uri, makes it a VideoView's source and
 * attaches prepared, info and error listeners built from the stored views, animator, dialog and
 * main activity. Each field must hold the type its branch casts it to.
 */
package app.admin;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.draridor.bingowin.ui.main.MainActivity;

import app.auth.VideoErrorListener;
import app.auth.VideoInfoListener;
import app.auth.VideoPreparedListener;

public final class MediaActionCallback implements kotlin.jvm.functions.Function1 {
    public final int actionType;
    public final Object videoView;
    public final Object layout;
    public final Object activityRef;
    public final Object animator;
    public final Object dialog;
    public final KeyEvent.Callback button;


    /**
     * In branch 0 the names do not match the contents: videoView holds a StorageReference, and
     * layout, activityRef, animator and dialog hold the four strings, in that order, while button
     * holds the AdminActivity.
     */
    public MediaActionCallback(Object videoView, Object layout, Object activityRef, Object animator,
                               Object dialog, KeyEvent.Callback button, int n) {
        this.actionType = n;
        this.videoView = videoView;
        this.layout = layout;
        this.activityRef = activityRef;
        this.animator = animator;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;

        switch (this.actionType) {

            case 0:
                // The URL lookup is asynchronous. When it succeeds, the SuccessDispatcher built
                // with 22 passes the result to the PaymentCallbackHandler.
                UploadTask.TaskSnapshot taskSnapshot = (UploadTask.TaskSnapshot) obj;
                int i2 = AdminActivity.DEFAULT_MODE;

                ((StorageReference) this.videoView)
                        .getDownloadUrl()
                        .addOnSuccessListener(
                                new SuccessDispatcher(
                                        new PaymentCallbackHandler(
                                                (String) this.layout,
                                                (String) this.activityRef,
                                                (String) this.animator,
                                                (String) this.dialog,
                                                (AdminActivity) this.button),
                                        22));
                break;
            default:
                Uri uri = (Uri) obj;
                int i = MainActivity.defaultFlag;
                VideoView videoView = (VideoView) this.videoView;

                // The video source is set before any listener, and the same VideoView then
                // receives all three.
                videoView.setVideoURI(uri);

                MainActivity activity = (MainActivity) this.activityRef;
                ObjectAnimator objectAnimator = (ObjectAnimator) this.animator;
                Dialog dialog = (Dialog) this.dialog;
                LinearLayout linearLayout = (LinearLayout) this.layout;
                AppCompatButton appCompatButton = (AppCompatButton) this.button;

                videoView.setOnPreparedListener(
                        new VideoPreparedListener(
                                linearLayout, videoView, activity, objectAnimator, dialog, appCompatButton, 1));

                // The info and error listeners get the same layout and animator objects as the
                // prepared listener, so all three act on shared views.
                videoView.setOnInfoListener(
                        new VideoInfoListener((LinearLayout) this.layout, (ObjectAnimator) this.animator, 1));


                videoView.setOnErrorListener(
                        new VideoErrorListener(

                                (ObjectAnimator) this.animator,
                                (LinearLayout) this.layout,
                                (AppCompatButton) this.button,
                                (MainActivity) this.activityRef, 1));
                break;
        }

        // Both branches return Unit, the value a Kotlin Function1 lambda with no result must give
        // back.
        return unit;
    }
}
