package androidx.work.compat

import android.app.Application

object ProcessNameUtil {
    /**
     * @return The name of the current process.
     */
    fun currentProcessName(): String {
        // Application.getProcessName() exists only on API level 28 and newer.
        return Application.getProcessName()
    }
}
