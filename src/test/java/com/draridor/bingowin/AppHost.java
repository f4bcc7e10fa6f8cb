package com.draridor.bingowin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

/** Does for a run what the platform does at a process start and Robolectric leaves out. */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Creates the content providers that the manifest declares (Firebase's start-up and
     * androidx.startup's initializers, such as the process lifecycle).
     */
    public static Application start() throws Exception {
        // Robolectric's Credential Manager system service never answers; without it, as on a
        // device without one, Credential Manager asks the provider that the manifest names.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        Application app = RuntimeEnvironment.getApplication();
        // A new process has no FirebaseApp nor firebase-messaging topic store yet; those of an
        // earlier run hold that run's context.
        FirebaseApp.clearInstancesForTest();
        Method clearTopicsStore = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredMethod("clearCaches");
        clearTopicsStore.setAccessible(true);
        clearTopicsStore.invoke(null);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        }
        return app;
    }

    /**
     * Signs in through the app's Google path: Firebase Auth gets a Google ID token whose claims
     * carry the account. Returns the user's uid.
     */
    public static String signIn(String email, String name) {
        String claims = "{\"sub\":\"" + email + "\",\"email\":\"" + email + "\""
                + (name == null ? "" : ",\"name\":\"" + name + "\"") + "}";
        String token = "h." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s";
        return FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null))
                .getResult().getUser().getUid();
    }

    /**
     * Runs the main looper until the condition holds, while the screens' coroutines and list diffs
     * work on other threads; fails after the given time.
     */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + millis + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A document's fields from name, value pairs. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Waits for a stand-in's task to complete and returns its result. */
    public static <T> T done(Task<T> task) {
        waitFor(task::isComplete, 5000);
        return task.getResult();
    }

    /** The first view under root that is a TextView showing the text, or with it as its hint. */
    public static View find(View root, String text) {
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || (((TextView) root).getHint() != null && text.equals(((TextView) root).getHint().toString())))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view of the latest dialog that shows the text. */
    public static View inDialog(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
