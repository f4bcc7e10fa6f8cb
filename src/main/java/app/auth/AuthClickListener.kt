/*
 * Routes a button click to one of several AuthActivity actions, chosen by the integer given at
 * construction, so one listener class serves many buttons. The Google sign-in branch shows the
 * loading dialog and builds a Credential Manager request. It then hands the request to
 * CredentialFetcher on the activity's lifecycle scope, which handles the result or closes the
 * dialog on failure.
 */
package app.auth

import android.content.Intent
import android.view.View
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.lifecycleScope
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.auth.AuthActivity
import com.draridor.bingowin.ui.whatsapp.WhatsappGroupActivity
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import kotlinx.coroutines.launch

internal class AuthClickListener(
    private val activity: AuthActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Unknown action values install the downloaded update, the same as 3.
        when (action) {
            0 -> activity.appUpdateManager.completeUpdate()
            1 -> activity.startEmailLogin()
            2 -> {
                activity.showLoadingDialog()
                val credentialClient = CredentialManager.create(activity)
                val serverClientId = activity.getString(R.string.default_web_client_id)
                // require throws IllegalArgumentException when the string resource is empty, so no
                // request is built or launched in that case.
                require(serverClientId.isNotEmpty()) { "serverClientId should not be empty" }
                val option = GetSignInWithGoogleOption.Builder(serverClientId).build()
                val request = GetCredentialRequest(listOf(option))
                // lifecycleScope cancels this coroutine when the activity is destroyed, so the
                // suspend credential call does not outlive the screen.
                activity.lifecycleScope.launch {
                    CredentialFetcher(credentialClient, activity, request).run()
                }
            }
            3 -> activity.installApk()
            4 -> activity.finishAffinity()
            5 -> activity.startActivity(
                Intent(activity, WhatsappGroupActivity::class.java),
            )
            else -> activity.installApk()
        }
    }
}
