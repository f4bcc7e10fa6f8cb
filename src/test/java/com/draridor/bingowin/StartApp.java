/*
 * Starts the app as a launcher would and reports what its first screen shows. AppHost.start sets
 * up the Application and its manifest providers. The package manager's launch intent then names
 * the MAIN/LAUNCHER activity, and Robolectric drives that activity to resumed. print walks the
 * decor view tree and writes out each visible TextView's text and each clickable view that is not
 * a group. The window is finally drawn into a bitmap and saved as a PNG; the class's native
 * graphics mode makes that drawing produce real pixels.
 */
package com.draridor.bingowin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test of the suite (surefire leaves it out unless -Dtest names it):
 * creates the Application from the manifest, brings the MAIN/LAUNCHER activity to resumed, prints the
 * texts and buttons on screen and writes a PNG of the window to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = AppHost.start();
        System.out.println("Application: " + app.getClass().getName());
        // null when no activity in the package declares MAIN/LAUNCHER; the run then returns
        // without failing.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("No MAIN/LAUNCHER activity is in the build yet.");
            return;
        }
        // asSubclass throws ClassCastException if the named component is not an Activity.
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is handed over so the activity sees what a launcher would send; setup
        // takes it through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs work the activity posted while starting, so the tree printed below includes it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Launcher activity: " + type.getName() + " (resumed)");
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        // An unlaid window can report 0 by 0, and createBitmap rejects sizes below 1, so each side
        // is kept at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; if target does not exist, FileOutputStream throws
        // FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Both INVISIBLE and GONE views return here, so their whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts subclass TextView, so they print as text lines and not as buttons.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
        } else if (view.isClickable() && !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName() + " (button) "
                    + (view.getContentDescription() == null ? "" : view.getContentDescription()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent as their parent, so the output is a flat list in
                // tree order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
