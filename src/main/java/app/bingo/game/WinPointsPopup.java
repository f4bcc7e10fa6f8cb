/*
 * Shows the reward for a claimed win and then marks it claimed. When points is positive it plays a
 * sound and adds a round badge reading plus the points to the window's root view, centered on the
 * anchor point. The badge rises, fades and pops in scale over 1.5 seconds before an end listener
 * takes it. Whatever the points, it then shows a success toast and, if an adapter was given, calls
 * markClaimed with the message. It adds views, so it must run on the main thread.
 */
package app.bingo.game;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;

import app.anim.AnimatorEndListener;

public final class WinPointsPopup implements Runnable {
    public final BingoGameActivity activity;
    public final BingoCardAdapter callback;
    public final View anchorView;
    public final int anchorX;
    public final int anchorY;
    public final long points;
    public final String message;

    public WinPointsPopup(long points, BingoGameActivity activity, View anchorView, int anchorX, int anchorY, BingoCardAdapter callback, String message) {
        this.points = points;
        this.activity = activity;
        this.anchorView = anchorView;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        // Zero or negative points skip the sound and badge, but the toast and markClaimed below
        // still run.
        if (this.points > 0) {
            this.activity.playSoundFile("sounds/effects/points_win.mp3");
            
            View root = this.anchorView.getRootView();
            // If the root is not a ViewGroup the badge has nowhere to attach, so only the sound
            // plays.
            final ViewGroup parentLayout = root instanceof ViewGroup ? (ViewGroup) root : null;
            if (parentLayout != null) {
                Context context = parentLayout.getContext();
                // Converts 60 dp to pixels for both width and height; at a density of 2.0 this
                // gives 120 px.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
                
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(Color.parseColor("#FFD700"));
                bg.setStroke((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()), Color.parseColor("#B8860B"));

                TextView popupText = new TextView(context);
                popupText.setText("+" + this.points);
                popupText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.brand_red));
                popupText.setTextSize(22.0f);
                popupText.setTypeface(null, Typeface.BOLD);
                popupText.setGravity(Gravity.CENTER);
                popupText.setBackground(bg);
                popupText.setElevation((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
                popupText.setLayoutParams(params);
                
                // Subtracting half the size centers the badge on the anchor; anchor (300, 500)
                // with size 120 puts its corner at (240, 440).
                float centerX = this.anchorX - (size / 2.0f);
                float centerY = this.anchorY - (size / 2.0f);
                
                popupText.setX(centerX);
                popupText.setY(centerY);
                parentLayout.addView(popupText);

                // The new view has not been laid out, so its top is 0 and getY equals the
                // translationY just set by setY. The badge therefore moves from centerY to 80 dp
                // above it.
                ObjectAnimator moveUp = ObjectAnimator.ofFloat(popupText, "translationY", popupText.getY(), popupText.getY() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics()));
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(popupText, "alpha", 1f, 0f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(popupText, "scaleX", 0.5f, 1.1f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(popupText, "scaleY", 0.5f, 1.1f, 1f);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveUp, fadeOut, scaleX, scaleY);
                set.setDuration(1500);
                set.setInterpolator(new DecelerateInterpolator());

                set.addListener(new AnimatorEndListener(parentLayout, popupText, 3));
                set.start();
            }
        }

        // Runs on every call, also when no badge was shown.
        this.activity.showColoredToast(R.color.brand_gold, "¡Reclamado con éxito!");

        BingoCardAdapter target = this.callback;
        // callback may be null, and then nothing is marked.
        if (target != null) {
            target.markClaimed(this.message);
        }
    }
}
