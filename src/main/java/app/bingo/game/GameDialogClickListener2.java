/*
 * One listener type serves several dialog buttons of the game activity, and kind chooses the
 * action when the button is tapped. Every kind first plays the main button sound. Kind 0 leaves
 * the game for the card list with the profile editor requested, kind 1 opens a second dialog
 * asking whether to close the reward, and every other kind just dismisses its dialog. Kind 1
 * reuses this class with kind 2 for the second dialog's back button, so the two dialogs are
 * chained through new instances.
 */
package app.bingo.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.admin.ActionClickListener;
import com.draridor.bingowin.R;
import com.draridor.bingowin.ui.game.BingoGameActivity;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;

// Click handlers of the game dialogs; the kind selects the action.
public final class GameDialogClickListener2 implements View.OnClickListener {

    public final int kind;
    public final BingoGameActivity activity;
    public final AlertDialog dialog;

    public GameDialogClickListener2(BingoGameActivity bingoGameActivity, AlertDialog alertDialog, int i) {
        this.kind = i;
        this.activity = bingoGameActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 2 to 5 and any unlisted kind take the same steps, so, for example, kind 9 also
        // plays the sound and dismisses its dialog.
        switch (kind) {
            case 0: {
                BingoGameActivity activity = this.activity;
                AlertDialog alertDialog = this.dialog;
                activity.playSoundFile(activity.mainButtonSoundPath);
                // The dialog is dismissed before the activity finishes, so it is not left attached
                // to a window that is going away.
                alertDialog.dismiss();
                Intent intent = new Intent(activity, MyCardsActivity.class);
                intent.setFlags(0x24000000);
                intent.putExtra("OPEN_EDIT_PROFILE", true);
                activity.startActivity(intent);
                // finish takes the game screen off the back stack, so going back from the card
                // list does not return to it.
                activity.finish();
                return;
            }
            case 1: {
                BingoGameActivity activity1 = this.activity;
                AlertDialog alertDialog1 = this.dialog;
                activity1.playSoundFile(activity1.mainButtonSoundPath);
                // dialogCloser captures the original dialog, not the new one, and is handed to the
                // close button's listener below.
                kotlin.jvm.functions.Function0 dialogCloser = () -> {
                    alertDialog1.dismiss();
                    return kotlin.Unit.INSTANCE;
                };
                View dialogView = LayoutInflater.from(activity1).inflate(R.layout.dialog_victory, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity1);
                builder.setView(dialogView);
                AlertDialog continueDialog = builder.create();
                Window window = continueDialog.getWindow();
                // getWindow can return null, so the background is only changed when a window
                // exists.
                if (window != null) {
                    window.setBackgroundDrawableResource(17170445);
                }
                // These lookups assume dialog_victory holds views with these ids and types; a
                // missing id gives null and a failure on first use.
                ImageView popupIcon = (ImageView) dialogView.findViewById(R.id.popup_icon);
                TextView popupTitle = (TextView) dialogView.findViewById(R.id.popup_title_textView);
                TextView popupMsg = (TextView) dialogView.findViewById(R.id.popup_message_textView);

                popupIcon.setImageResource(R.drawable.ic_close_reward);
                popupIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(activity1, R.color.status_error));
                popupTitle.setText("\u00bfCERRAR RECOMPENSA?");
                popupMsg.setText("Si ya recibiste tu recompensa puedes cerrar esta ventana sin problema.\n\nPero si a\u00fan no la has recibido, contacta al administrador antes de cerrar.");

                View singleBtnLayout = dialogView.findViewById(R.id.buttonsLayout);
                View singleActionLayout = dialogView.findViewById(R.id.buttonsLayoutSingleAction);
                Button backBtn = (Button) dialogView.findViewById(R.id.back_button);
                Button closeBtn = (Button) dialogView.findViewById(R.id.close_button);

                // Only the two-button row is shown.
                singleBtnLayout.setVisibility(View.VISIBLE);
                singleActionLayout.setVisibility(View.GONE);
                backBtn.setText("VOLVER");
                closeBtn.setText("CERRAR IGUAL");

                // Back uses kind 2 with the new dialog, so it dismisses only the confirmation and
                // leaves the original dialog open.
                backBtn.setOnClickListener(new GameDialogClickListener2(activity1, continueDialog, 2));
                closeBtn.setOnClickListener(new ActionClickListener(activity1, continueDialog, dialogCloser, 5));

                continueDialog.show();
                return;
            }
            case 2: {
                BingoGameActivity activity2 = this.activity;
                AlertDialog alertDialog2 = this.dialog;
                activity2.playSoundFile(activity2.mainButtonSoundPath);
                alertDialog2.dismiss();
                return;
            }
            case 3: {
                BingoGameActivity activity3 = this.activity;
                AlertDialog alertDialog3 = this.dialog;
                activity3.playSoundFile(activity3.mainButtonSoundPath);
                alertDialog3.dismiss();
                return;
            }
            case 4: {
                BingoGameActivity activity4 = this.activity;
                AlertDialog alertDialog4 = this.dialog;
                activity4.playSoundFile(activity4.mainButtonSoundPath);
                alertDialog4.dismiss();
                return;
            }
            case 5: {
                BingoGameActivity activity5 = this.activity;
                AlertDialog alertDialog5 = this.dialog;
                activity5.playSoundFile(activity5.mainButtonSoundPath);
                alertDialog5.dismiss();
                return;
            }
            default: {
                BingoGameActivity activity6 = this.activity;
                AlertDialog alertDialog6 = this.dialog;
                activity6.playSoundFile(activity6.mainButtonSoundPath);
                alertDialog6.dismiss();
                return;
            }
        }
    }
}
