/*
 * Completion listener that frees a media player once it finishes playing.
 */
package app.bingo.game;

import android.media.MediaPlayer;

import com.draridor.bingowin.ui.game.BingoGameActivity;

// Releases a finished player and clears the activity's reference to it.
public final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

    public final BingoGameActivity activity;

    public SoundCompletionListener(BingoGameActivity bingoGameActivity) {
        this.activity = bingoGameActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int i = BingoGameActivity.DEFAULT_INDEX;
        mediaPlayer.release();
        BingoGameActivity bingoGameActivity = this.activity;
        // The field is cleared only when it still points at this player, so a newer announcement
        // player started in the meantime stays referenced; release happens first either way.
        if (bingoGameActivity.announcementPlayer == mediaPlayer) {
            bingoGameActivity.announcementPlayer = null;
        }
    }
}
