package com.draridor.bingowin;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.ContentProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does for a run what the platform does at a process start and Robolectric leaves out. */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Creates the content providers that the manifest declares (Firebase's start-up and
     * androidx.startup's initializers, such as the process lifecycle).
     */
    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
}
