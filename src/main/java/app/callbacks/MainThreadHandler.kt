package app.callbacks

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    // Null when no dispatcher can be built for the main looper.
    private val mainDispatcher: HandlerDispatcher? = runCatching {
        // Any exception while building the dispatcher leaves it null.
        asyncHandler(
            Looper.getMainLooper()
        ).asCoroutineDispatcher()
    }.getOrNull()

    /** Returns an asynchronous Handler for [looper], or a plain one where none can be made. */
    fun asyncHandler(looper: Looper): Handler {
        // Handler.createAsync is public from API 28, so it is used directly there.
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        }
        // Before API 28 the three-argument constructor is called reflectively with async set to
        // true; only NoSuchMethodException falls back to a plain synchronous Handler.
        return try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                java.lang.Boolean.TYPE
            ).newInstance(looper, null, true)
        } catch (unused: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
