package admin

import android.os.CancellationSignal
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.bingo.LoyaltyUser
// Left out (mode 2, Play services sign-in internals): import cancellation.CancellationUtils
import com.draridor.bingowin.R
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.draridor.bingowin.ui.admin.AdminActivity
import com.draridor.bingowin.ui.mycards.MyCardsActivity
// Left out (mode 2): import errors.RetryableErrorCodes
// Left out (mode 2): import results.SignInResult
// Left out (mode 2): import signin.SignInHelper
// Left out (mode 2): import signin.SignInResultTask

/** Failure handler shared by several screens; [mode] selects which one is handled. */
class FailureListener(
    @JvmField val mode: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : OnFailureListener {

    override fun onFailure(exc: Exception) {
        when (mode) {
            0 -> {
                // Each mode casts target and payload to its own types; a mismatched pair throws
                // ClassCastException.
                val activity = target as AdminActivity
                val paymentReportAdapter = activity.paymentReportAdapter
                // Mode 0 puts the given list back into the adapter and returns to the list view.
                paymentReportAdapter.list = payload as List<*>
                paymentReportAdapter.notifyDataSetChanged()
                activity.setPaymentsViewState("list")
            }
            1 -> {
                app.admin.LoadingDialog.dismiss()
                val user = payload as LoyaltyUser
                AdminActivity.handleUserFailure(target as AdminActivity, user)
            }
            // Left out: 2 mirrors the Play services one-tap sign-in internals (SignInHelper, SignInResult), which no registry serves.
            /*
            2 -> {
                val signInHelper = target as SignInHelper
                val str = if (exc is ApiException) {
                    // Only ApiException codes listed in RetryableErrorCodes count as interrupted;
                    // every other failure, including non-API exceptions, is reported as no
                    // credentials.
                    if (RetryableErrorCodes.codes.contains(exc.statusCode)) "GET_INTERRUPTED" else "GET_NO_CREDENTIALS"
                } else {
                    "GET_NO_CREDENTIALS"
                }
                val message = "During begin sign in, failure response from one tap: " + exc.message
                val signInResult = when (str) {
                    "GET_NO_CREDENTIALS" -> SignInResult(message, 6)
                    "GET_INTERRUPTED" -> SignInResult(message, 2)
                    "GET_CANCELED_TAG" -> SignInResult(message, 0)
                    else -> SignInResult(message, 4)
                }
                // The result is posted to the helper's executor only when CancellationUtils does
                // not report the signal as canceled, so a canceled sign-in gets no callback.
                if (!CancellationUtils.isCanceled(payload as CancellationSignal?)) {
                    signInHelper.executor.execute(SignInResultTask(signInHelper, signInResult, 0))
                }
            }
            */
            3 -> {
                val progressBar = target as ProgressBar
                // The spinner is replaced by the error text.
                progressBar.visibility = View.GONE
                val textView = payload as TextView
                textView.text = "Error al cargar ganadores."
                textView.visibility = View.VISIBLE
            }
            else -> {
                (target as MyCardsActivity).showToast(R.color.status_error, "Error de conexión")
                val button = payload as Button
                // Re-enabled so the user can retry.
                button.isEnabled = true
                button.text = "VOLVER A INTENTAR"
            }
        }
    }
}
