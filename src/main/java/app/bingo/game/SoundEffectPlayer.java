/*
 * Plays a short sound from the activity's assets. It opens the asset's file descriptor, loads it
 * into a new MediaPlayer and closes the descriptor. It then prepares the player, registers a
 * completion listener and starts playback. On any Exception it logs the asset path and releases
 * the player. Unlike MediaPlayerLoader it ignores voiceEnabled and returns Unit, so the caller
 * never holds the player.
 */
package app.bingo.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.draridor.bingowin.ui.game.BingoGameActivity;

import app.admin.MediaReleaseListener;

public final class SoundEffectPlayer extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String assetPath;
    public final BingoGameActivity activity;

    public SoundEffectPlayer(kotlin.coroutines.Continuation continuation, BingoGameActivity activity, String str) {
        super(2, continuation);
        this.assetPath = str;
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new SoundEffectPlayer(continuation, this.activity, this.assetPath);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SoundEffectPlayer soundEffectPlayer = (SoundEffectPlayer) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        soundEffectPlayer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            String str = this.assetPath;
            // A missing asset, or one that cannot be opened as a descriptor, throws here and goes
            // straight to the logging catch.
            AssetFileDescriptor openFd = this.activity.getAssets().openFd(str);
            try {
                mediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
            } catch (Throwable th) {
                // Close the descriptor and rethrow the original failure
                try {
                    // Rethrows the original failure; the finally closes the descriptor and
                    // attaches any close error to that failure.
                    throw th;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(openFd, th);
                }
            }
            kotlin.io.CloseableKt.closeFinally(openFd, null);
            mediaPlayer.prepare();
            // Nothing here keeps a reference to the player after start, so the completion listener
            // is the last code given the chance to act on it.
            mediaPlayer.setOnCompletionListener(new MediaReleaseListener(3));
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("SoundError", "Error efecto: " + this.assetPath, e);
            // If new MediaPlayer itself failed, the variable is still null and there is nothing to
            // release.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
