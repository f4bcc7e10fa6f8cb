package credentials

import U.e_2
import U.l_2
import android.os.CancellationSignal
import android.util.Log
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import b0.d_2
import com.google.android.gms.tasks.OnFailureListener
import java.util.concurrent.Executor

class RetryOnFailureListener(
    private val request: l_2,
    private val credentialController: GetCredentialController,
    private val callback: e_2,
    private val executor: Executor,
    private val cancellationSignal: CancellationSignal
) : OnFailureListener {

    /**
     * The caller's request, executor, callback and cancellation signal are passed on as they are,
     * so the same callback gets the retry's result.
     */
    override fun onFailure(e: Exception) {
        // Remnant of a check over the request's options; its result is not used
        CredentialProviderPlayServicesImpl.Companion
        for (option in request.a) {
        }
        Log.w("GetCredentialController", "Pre-u credman get flow failed; retrying with gis flow")

        // Retry the request with the gis flow
        d_2(credentialController.context).f(
            request,
            cancellationSignal,
            executor,
            callback
        )
    }
}
