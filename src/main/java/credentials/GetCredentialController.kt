/*
 * Extends b_2, keeping a context, nullable slots for a pending e_2, an Executor and a
 * CancellationSignal, and a c_2 built on a main-looper Handler.
 */
package credentials

import U.e_2
import a0.b_2
import android.content.Context
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import b0.c_2
import java.util.concurrent.Executor

class GetCredentialController(val context: Context) : b_2() {

    var pendingRequest: e_2? = null
    var executor: Executor? = null
    var cancellationSignal: CancellationSignal? = null
    val callbackHandler = c_2(this, Handler(Looper.getMainLooper()), 1)
}
