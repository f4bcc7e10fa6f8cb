/*
 * Checks two start-up behaviours of the manifest's Application. First, onCreate applies the night
 * mode stored under app_theme in MyCardViewerPrefs. Second, the shared BingoMusicPlayer resumes at
 * volume 0.2 when an activity comes to the front, pauses once it stops, and stays paused after
 * music is switched off. A FakePlayer is put into the BingoMusicPlayer singleton so the calls made
 * on it can be read back. The singleton's player, its music switch and the default night mode are
 * process-wide, so clearPlayer restores all three after each test.
 */
package com.draridor.bingowin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import androidx.appcompat.app.AppCompatDelegate;
import bingo.game.BingoMusicPlayer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the Application from the manifest, and the music following the app's process. */
@RunWith(RobolectricTestRunner.class)
public class BingoWinApplicationTest {

    /** A player that only remembers whether it plays. */
    static class FakePlayer extends MediaPlayer {
        /**
         * Set by start and cleared by pause, and returned by isPlaying, so the music code reads
         * back the state it set.
         */
        boolean playing;
        /**
         * Only the left channel is kept; the test expects 0.2 after the app comes to the front.
         */
        float volume;

        @Override public boolean isPlaying() { return playing; }
        @Override public void start() { playing = true; }
        @Override public void pause() { playing = false; }
        @Override public void setVolume(float left, float right) { volume = left; }
    }

    /**
     * The player, the music switch and the default night mode are static, so a test that changes
     * them would otherwise leak into the next one.
     */
    @After
    public void clearPlayer() {
        BingoMusicPlayer.INSTANCE.setMediaPlayer(null);
        BingoMusicPlayer.INSTANCE.setMusicEnabled(true);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void theThemeChosenInSettingsAppliesAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The mode before any start is recorded, so the first check compares against it and not
        // against a fixed constant.
        int mode = AppCompatDelegate.getDefaultNightMode();
        app.onCreate();
        assertEquals("nothing stored", mode, AppCompatDelegate.getDefaultNightMode());
        // commit writes synchronously, so the following onCreate already sees the stored theme.
        app.getSharedPreferences("MyCardViewerPrefs", Context.MODE_PRIVATE).edit()
                .putInt("app_theme", AppCompatDelegate.MODE_NIGHT_YES).commit();
        app.onCreate(); // the app's next start, with the choice stored
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void musicPausesInTheBackgroundAndResumesInFront() throws Exception {
        // Sets up the manifest's providers, androidx.startup's process lifecycle among them, and
        // requires the returned Application to be the app's own class.
        assertTrue(AppHost.start() instanceof BingoWinApplication);
        FakePlayer player = new FakePlayer();
        // Installed before the activity starts, so coming to the front acts on the fake player.
        BingoMusicPlayer.INSTANCE.setMediaPlayer(player);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Runs the main-looper work posted by the lifecycle changes before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("resumed when the app comes to the front", player.playing);
        assertEquals(0.2f, player.volume, 0.001f);

        screen.pause().stop();
        // The process lifecycle reports the background only after a short delay, so the clock is
        // moved two seconds ahead before the pause is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("paused in the background", player.playing);

        // Switched off while in the background, so the next return to the front has to respect the
        // switch.
        BingoMusicPlayer.INSTANCE.setMusicEnabled(false);
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("stays paused with the music switched off", player.playing);
    }
}
