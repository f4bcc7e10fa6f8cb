/*
 * Handles a click in one of two ways, chosen by actionType. With 0 it saves a new template
 * document, built from a typed name and three stored strings, to the admin activity's Firestore
 * templates collection. With any other value it plays the claim of a tapped star in the bingo
 * game. The untyped fields mean different things in each branch, so every argument must have the
 * type its branch casts it to or the click throws ClassCastException.
 */
package app.admin;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.Timestamp;
import com.draridor.bingowin.ui.admin.AdminActivity;
import com.draridor.bingowin.ui.game.BingoGameActivity;

import app.bingo.game.RemoveViewRunnable;
import app.bingo.game.StarClaimCoroutineKt;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int actionType;
    public final KeyEvent.Callback targetView;
    public final KeyEvent.Callback activityView;
    public final Object name;
    public final Object animator;
    public final Object flagAnimator;
    public final KeyEvent.Callback frameLayout;

    /**
     * The int n comes last and selects the branch; every other argument is stored as given.
     */
    public ActionClickListener2(KeyEvent.Callback targetView, KeyEvent.Callback activityView, Object name, Object animator, Object flagAnimator, KeyEvent.Callback frameLayout, int n) {
        this.actionType = n;
        this.targetView = targetView;
        this.activityView = activityView;
        this.name = name;
        this.animator = animator;
        this.flagAnimator = flagAnimator;
        this.frameLayout = frameLayout;
    }

    @Override
    public final void onClick(View v) {

        switch (this.actionType) {

            case 0:
                AdminActivity activity = (AdminActivity) this.targetView;

                activity.playSound(activity.mainButtonSoundPath);
                TextInputEditText etName = (TextInputEditText) this.activityView;
                // trim makes a name of only spaces count as empty, which sends control to the
                // error branch.
                String nombre = String.valueOf(etName.getText()).trim();
                if (nombre.length() > 0) {
                    // The write below is asynchronous: this method returns before it finishes, and
                    // the outcome reaches only the success and failure listeners attached to it.
                    LoadingDialog.show(activity, "Guardando plantilla...");

                    // Document fields: the trimmed name, the strings held in name, animator and
                    // flagAnimator, and a creation time read from the device clock at the moment
                    // of the click.
                    kotlin.Pair[] data = new kotlin.Pair[]{

                            new kotlin.Pair("name", nombre),

                            new kotlin.Pair("title", (String) this.name),
                            new kotlin.Pair("message", (String) this.animator),

                            new kotlin.Pair("actionLink", (String) this.flagAnimator),
                            new kotlin.Pair("createdAt", Timestamp.Companion.now())
                    };


                    // add lets Firestore pick a new document id, so saving the same name twice
                    // creates two separate documents.
                    activity.templatesCollectionRef
                            .add(kotlin.collections.MapsKt.hashMapOf(data))
                            .addOnSuccessListener(new SuccessDispatcher(new FirestoreCallback(activity, nombre, 2), 9))
                            .addOnFailureListener(new AdminFailureListener(activity, 24));

                    ((Dialog) this.frameLayout).dismiss();
                } else {
                    // The dialog is not dismissed on this path, so the admin can correct the name
                    // and tap again.
                    etName.setError("Ingresa un nombre");
                    break;
                }
                break;

            default:
                int n = BingoGameActivity.DEFAULT_INDEX;
                int[] locacion = new int[2];
                ImageView star = (ImageView) this.targetView;
                // getLocationInWindow fills locacion with the star's top-left corner in window
                // coordinates, index 0 for x and 1 for y.
                star.getLocationInWindow(locacion);

                // Center of the star inside the window
                int targetX = locacion[0] + (star.getWidth() / 2);

                // Worked example: a 48 by 48 star whose top-left is at (100, 300) gives a target
                // of (124, 324).
                int targetY = locacion[1] + (star.getHeight() / 2);

                BingoGameActivity note = (BingoGameActivity) this.activityView;
                note.playSoundFile("sounds/effects/touch_star.mp3");

                // Turning off clicks first stops a second tap during the 200 ms animation from
                // cancelling the job and animators again and launching a second claim.
                star.setClickable(false);
                note.isLoaded = false;


                ((kotlinx.coroutines.Job) this.name).cancel(null);
                ((ObjectAnimator) this.animator).cancel();
                ((ObjectAnimator) this.flagAnimator).cancel();


                // The star doubles in size while fading to fully transparent over 200 ms. The end
                // action receives the parent FrameLayout and the star.
                star.animate()
                        .scaleX(2f)
                        .scaleY(2f)
                        .alpha(0f)
                        .setDuration(200)

                        .withEndAction(new RemoveViewRunnable((FrameLayout) this.frameLayout, star, 0))

                        .start();


                // The claim runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed. It receives the center computed above.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(note), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (kotlin.jvm.functions.Function2<Object, Object, Object>) (scope, continuation) -> StarClaimCoroutineKt.StarClaimCoroutine(note, targetX, targetY, (kotlin.coroutines.Continuation) continuation));


                break;
        }
    }
}
