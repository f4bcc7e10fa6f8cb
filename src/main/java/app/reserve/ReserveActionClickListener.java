/*
 * Handles clicks on ReserveCardsActivity controls, choosing the behavior from the action code
 * fixed at construction. Codes 0, 1 and 2 play a sound first; any other code calls onReserveClick
 * with no sound. Code 1 goes back, code 0 moves to MyCardsActivity, code 2 shows a dialog.
 */
package app.reserve;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.draridor.bingowin.ui.mycards.MyCardsActivity;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

public final class ReserveActionClickListener implements View.OnClickListener {

    public final int action;
    public final ReserveCardsActivity activity;

    public ReserveActionClickListener(ReserveCardsActivity reserveCardsActivity, int i) {
        this.action = i;
        this.activity = reserveCardsActivity;
    }

    @Override
    public final void onClick(View view) {
        ReserveCardsActivity reserveCardsActivity = this.activity;
        switch (this.action) {
            case 1:
                reserveCardsActivity.playSound("sounds/ui/selected.mp3");
                // Goes through the back dispatcher so any registered back callbacks run.
                reserveCardsActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 0:
                reserveCardsActivity.playSound("sounds/ui/reserve_select.mp3");
                Intent intentP = new Intent(reserveCardsActivity, MyCardsActivity.class);

                ActivityOptions options = ActivityOptions.makeCustomAnimation(
                        reserveCardsActivity,
                        2130772015,
                        2130772016
                );
                // The two resource ids are the enter and exit animations for this switch.
                reserveCardsActivity.startActivity(intentP, options.toBundle());
                // Finishing after starting removes this screen from the back stack, so back from
                // MyCardsActivity does not return here.
                reserveCardsActivity.finish();
                return;
            case 2:
                reserveCardsActivity.playSound("sounds/ui/selected.mp3");
                Dialog dialog = new Dialog(reserveCardsActivity);
                // Must come before setContentView, which is why it is requested first.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(2131558516);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background lets only the layout's own drawing show.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                dialog.show();
                return;
            default:
                // Any code outside 0 to 2, e.g. 3 or a negative value, lands here.
                reserveCardsActivity.onReserveClick();
                return;
        }
    }
}
