/*
 * Frees a MediaPlayer once its playback completes. Every branch of the switch on screenId calls
 * release, so the player is released whatever id was given. The branches differ only in which
 * activity's static int some of them read first. A released MediaPlayer cannot be prepared or
 * started again, so replaying a sound needs a new player.
 */
package app.admin;

import android.media.MediaPlayer;

import com.draridor.bingowin.ui.admin.AdminActivity;
import com.draridor.bingowin.ui.dinamica.DinamicaSecretaActivity;
import com.draridor.bingowin.ui.dinamica.RouletteActivity;
import com.draridor.bingowin.ui.main.MainActivity;
import com.draridor.bingowin.ui.main.MainActivity;
import com.draridor.bingowin.ui.mycards.MyCardsActivity;
import com.draridor.bingowin.ui.reserver.ReserveCardsActivity;

public final class MediaReleaseListener implements MediaPlayer.OnCompletionListener {

    public final int screenId;


    /**
     * Ids 0 to 9 have their own branches; any other value, negatives included, goes to the default
     * branch, which also releases.
     */
    public MediaReleaseListener(int n) {
        this.screenId = n;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {

        switch (this.screenId) {

            case 0:

                int i = AdminActivity.DEFAULT_MODE;
                // After release the MediaPlayer object must not be used again; any call on it
                // throws IllegalStateException.
                mp.release();
                break;

            case 1:

                int i2 = DinamicaSecretaActivity.DEFAULT_INDEX;
                mp.release();
                break;

            case 2:

                int i3 = RouletteActivity.INITIAL_INDEX;
                mp.release();
                break;

            case 3:

                mp.release();
                break;

            case 4:

                mp.release();
                break;

            case 5:

                mp.release();
                break;


            case 6:
                mp.release();
                break;

            case 7:

                mp.release();
                break;

            case 8:
                int i8 = MainActivity.defaultFlag;
                mp.release();
                break;

            case 9:

                int i9 = MyCardsActivity.DEFAULT_FLAG;
                mp.release();
                break;

            default:
                int i5 = ReserveCardsActivity.DEFAULT_VALUE;
                mp.release();
                break;
        }
    }
}
