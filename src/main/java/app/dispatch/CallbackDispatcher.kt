/*
 * Routes callbacks from several listener and continuation interfaces through one class, picking
 * the behaviour by the integer kind fixed at construction. Each override branches on kind. The
 * Task continuation sends kinds 0 to 7 to static helpers and reads any other kind as a
 * callable-function result. get computes a boolean only for kind 9, and the inset listener pads a
 * view. A kind that an override does not name takes that override's else branch, and in get that
 * branch throws.
 */
package app.dispatch

import Z1.h_2
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.view.View
import cards.CardActionHandler
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.firestore.util.Listener
import com.google.firebase.firestore.util.Util
import com.google.firebase.functions.FirebaseContextProvider
import com.google.firebase.functions.HttpsCallableResult
import com.google.firebase.messaging.FcmBroadcastProcessor
import handlers.ConnectionErrorHandler
import handlers.MissingDocumentHandler
import handlers.ParseErrorHandler
import insets.InsetsListener
import insets.InsetsSnapshot
import provide.InstanceSource

class CallbackDispatcher(@JvmField val kind: Int) :
    Continuation<Any?, Any?>,
    Listener<Any?>,
    h_2,
    InstanceSource,
    MissingDocumentHandler,
    InsetsListener,
    CardActionHandler {

    /**
     * Kinds 13 to 16 each map to one handler call; every other kind, including those used by the
     * other overrides, resumes the handler.
     */
    override fun handle(handler: ConnectionErrorHandler, source: ParseErrorHandler) = when (kind) {
        13      -> handler.onStart(source)
        14      -> handler.onEnd(source)
        15      -> handler.onCancel(source)
        16      -> handler.onPause()
        else    -> handler.onResume()
    }

    // Checks whether copying a bitmap into a hardware bitmap fails on API 34.
    override fun get(): Any? = when (kind) {
        // Only kind 9 yields a value, and it is false on every SDK other than 34 because the probe
        // runs only there.
        9 -> {
            var needsWorkaround = false
            if (Build.VERSION.SDK_INT == 34) {
                // A 1x1 ALPHA_8 source keeps the probe cheap; it is recycled right after the copy,
                // and the hardware copy is recycled only if one was made, so neither is held after
                // the check.
                val source = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
                val hw = source.copy(Bitmap.Config.HARDWARE, false)
                source.recycle()
                if (hw == null) {
                    needsWorkaround = true
                }
                // Logs the result only when verbose logging is enabled for this tag.
                if (Log.isLoggable("GainmapWorkaroundCalc", Log.VERBOSE)) {
                    Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=$needsWorkaround")
                }
                hw?.recycle()
            }
            needsWorkaround
        }
        else -> throw IllegalStateException()
    }

    override fun onApplyInsets(view: View, windowInsets: InsetsSnapshot): InsetsSnapshot {
        // kind 19 pads for a wider set of inset types than the other screens
        val insets = windowInsets.impl.insetsFor(if (kind == 19) 527 else 519)
        // Applies the selected insets as the view's padding and returns the same snapshot it
        // received.
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        return windowInsets
    }

    override fun onValue(value: Any?) {
        // The cast means a null or non-String value throws before FirestoreClient.i is reached.
        FirestoreClient.i(value as String)
    }

    override fun then(task: Task<Any?>): Any? = when (kind) {
        // Kinds 0 to 7 hand the task to static helpers and return their result unchanged; kind 2
        // has no branch and falls to the else path.
        0 -> FirebaseAppCheckTokenProvider.c(task)

        1 -> FirestoreClient.g(task)

        3 -> Transaction.b(task)

        4 -> Util.d(task)

        5 -> FirebaseContextProvider.e(task)

        6 -> FcmBroadcastProcessor.d(task)

        7 -> FcmBroadcastProcessor.c(task)

        else -> {
            // Kind 18 returns null when the result, its data or a Map is missing, and substitutes
            // a fixed exception if a failed task carries none.
            if (kind == 18) {
                if (!task.isSuccessful)
                    throw task.exception ?: Exception("Error desconocido al generar token")
                (task.result as HttpsCallableResult?)?.data as? Map<*, *>
            } else {
                // Other kinds rethrow the task's own exception, and a failed task with no
                // exception throws NullPointerException from !!; on success, data that is not a
                // Map throws.
                if (!task.isSuccessful) throw task.exception!!
                (task.result as HttpsCallableResult?)?.data as? Map<*, *>
                    ?: throw Exception("Respuesta inválida de la Cloud Function.")
            }
        }
    }
}
