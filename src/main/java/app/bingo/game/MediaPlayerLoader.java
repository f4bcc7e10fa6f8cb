package app.bingo.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.draridor.bingowin.ui.game.BingoGameActivity;

/**
 * Prepares, but does not start, a player for a voice asset. It returns null when voice is off or
 * loading fails.
 */
public final class MediaPlayerLoader extends E4.j implements M4.p_2 {
    public final String assetPath;
    public final BingoGameActivity activity;

    public MediaPlayerLoader(C4.d_2 continuation, BingoGameActivity activity, String str) {
        super(2, continuation);
        this.activity = activity;
        this.assetPath = str;
    }

    @Override
    public final C4.d_2 create(Object obj, C4.d_2 continuation) {
        return new MediaPlayerLoader(continuation, this.activity, this.assetPath);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the sibling tasks, this returns invokeSuspend's result so the prepared player
        // reaches the caller.
        return ((MediaPlayerLoader) create((V4.B_2) obj, (C4.d_2) obj2)).invokeSuspend(y4.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D4.a_2 coroutineSingletons = D4.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.g_2.s(obj);
        // The voiceEnabled flag is read once, at the moment the task runs.
        if (this.activity.voiceEnabled) {
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                String str = this.assetPath;
                AssetFileDescriptor openFd = this.activity.getAssets().openFd(str);
                try {
                    mediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
                } catch (Throwable th) {
                    // Close the descriptor and rethrow the original failure
                    try {
                        // The descriptor is closed before the original failure propagates.
                        throw th;
                    } finally {
                        X2.b_2.f(openFd, th);
                    }
                }
                X2.b_2.f(openFd, null);
                mediaPlayer.prepare();
                // The caller now owns the player and must start and release it.
                return mediaPlayer;
            } catch (Exception unused) {
                // Any failure gives null, the same as voice being disabled, so callers cannot tell
                // the two apart.
                return null;
            }
        }
        return null;
    }
}
