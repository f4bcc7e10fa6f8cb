package app.compat;

import android.app.Activity;

/**
 * API 34+ form of the closing transition: overrideActivityTransition replaces
 * overridePendingTransition there.
 */
public final class ConfigEntry {

    public static void applyExitTransition(Activity activity) {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 2130772014, 2130772017);
    }
}
