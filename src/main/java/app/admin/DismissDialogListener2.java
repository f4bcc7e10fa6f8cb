/*
 * Closes a dialog on tap without playing a sound and without holding any activity. Every action
 * ends with dismiss(). Actions 1 to 18 and default first read a static int from one of several
 * screen classes, grouped by range: DinamicaSecretaActivity, RouletteActivity,
 * ModalidadVotingActivity, ReserveCardsActivity, GameStatsActivity and StoreActivity. The visible
 * result is the same for every action value.
 */
package app.admin;

import android.app.Dialog;
import android.view.View;

import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity;
import com.draridor.bingowin.ui.dinamica.RouletteActivity;
import com.draridor.bingowin.ui.modalidad.ModalidadVotingActivity;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;
import com.draridor.bingowin.ui.stats.GameStatsActivity;
import com.draridor.bingowin.ui.store.StoreActivity;

public final class DismissDialogListener2 implements View.OnClickListener {
    /**
     * Picks the case in onClick. Values outside 0 to 18 go to default.
     */
    public final int action;
    public final Dialog dialog;

    /**
     * The dialog comes first and the action second, the reverse of DialogDismissListener.
     */
    public DismissDialogListener2(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Copied once into a local so that every branch dismisses the same dialog.
        Dialog dialog = this.dialog;
        switch (action) {
            // The plain case: it dismisses with no other read.
            case 0:
                dialog.dismiss();
                return;
            case 1: {
                // Actions 1 to 5 share identical steps. They read
                // DinamicaSecretaActivity.DEFAULT_INDEX and then dismiss.
                int mode = DinamicaSecretaActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            case 2: {
                int mode = DinamicaSecretaActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            case 3: {
                int mode = DinamicaSecretaActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            case 4: {
                int mode = DinamicaSecretaActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            case 5: {
                int mode = DinamicaSecretaActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            case 6: {
                // Actions 6 to 10 follow the same pattern with RouletteActivity.INITIAL_INDEX.
                int mode = RouletteActivity.INITIAL_INDEX;
                dialog.dismiss();
                return;
            }
            case 7: {
                int mode = RouletteActivity.INITIAL_INDEX;
                dialog.dismiss();
                return;
            }
            case 8: {
                int mode = RouletteActivity.INITIAL_INDEX;
                dialog.dismiss();
                return;
            }
            case 9: {
                int mode = RouletteActivity.INITIAL_INDEX;
                dialog.dismiss();
                return;
            }
            case 10: {
                int mode = RouletteActivity.INITIAL_INDEX;
                dialog.dismiss();
                return;
            }
            // Cases 11 and 12 read ModalidadVotingActivity.DEFAULT_MODE before dismissing.
            case 11: {
                int mode = ModalidadVotingActivity.DEFAULT_MODE;
                dialog.dismiss();
                return;
            }
            case 12: {
                int mode = ModalidadVotingActivity.DEFAULT_MODE;
                dialog.dismiss();
                return;
            }
            // Case 13 uses ReserveCardsActivity.DEFAULT_VALUE.
            case 13: {
                int mode = ReserveCardsActivity.DEFAULT_VALUE;
                dialog.dismiss();
                return;
            }
            // Cases 14 and 15 share GameStatsActivity.DEFAULT_VALUE.
            case 14: {
                int mode = GameStatsActivity.DEFAULT_VALUE;
                dialog.dismiss();
                return;
            }
            case 15: {
                int mode = GameStatsActivity.DEFAULT_VALUE;
                dialog.dismiss();
                return;
            }
            // Cases 16 to 18, and default below, read StoreActivity.placeholderInt before
            // dismissing.
            case 16: {
                int mode = StoreActivity.placeholderInt;
                dialog.dismiss();
                return;
            }
            case 17: {
                int mode = StoreActivity.placeholderInt;
                dialog.dismiss();
                return;
            }
            case 18: {
                int mode = StoreActivity.placeholderInt;
                dialog.dismiss();
                return;
            }
            // Catches negative values and anything above 18 with the same dismissal.
            default: {
                int mode = StoreActivity.placeholderInt;
                dialog.dismiss();
                return;
            }
        }
    }
}
