/*
 * Builds a prepared MediaPlayer for a file in the activity's assets, or yields null. It does
 * nothing unless the activity's voiceEnabled flag is true, and returns null at once otherwise.
 * invoke returns invokeSuspend's result, so the caller gets the player and owns its release.
 */
package app.bingo.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.draridor.bingowin.ui.game.BingoGameActivity;

public final class MediaPlayerLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String assetPath;
    public final BingoGameActivity activity;

    public MediaPlayerLoader(kotlin.coroutines.Continuation continuation, BingoGameActivity activity, String str) {
        super(2, continuation);
        this.activity = activity;
        this.assetPath = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new MediaPlayerLoader(continuation, this.activity, this.assetPath);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MediaPlayerLoader) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        if (this.activity.voiceEnabled) {
            MediaPlayer mediaPlayer = null;
            try {
                mediaPlayer = new MediaPlayer();
                String str = this.assetPath;
                // openFd throws if the asset is missing or cannot be opened as a descriptor, and
                // that ends in the catch below.
                AssetFileDescriptor openFd = this.activity.getAssets().openFd(str);
                try {
                    mediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
                } catch (Throwable th) {
                    // Close the descriptor and rethrow the original failure
                    try {
                        // Rethrows while the finally closes the descriptor; closeFinally is given
                        // the failure, so a close error is attached to it rather than replacing
                        // it.
                        throw th;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(openFd, th);
                    }
                }
                kotlin.io.CloseableKt.closeFinally(openFd, null);
                // prepare blocks until the source is ready, so a returned player can be started at
                // once.
                mediaPlayer.prepare();
                return mediaPlayer;
            } catch (Exception unused) {
                // Any Exception from openFd, setDataSource or prepare releases a half-built player
                // and yields null instead of failing the coroutine.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                return null;
            }
        }
        return null;
    }
}
