/*
 * Runs one Credential Manager request as a suspend call and routes the outcome. A returned
 * credential goes to AuthActivity's static handler. A GetCredentialException closes the loading
 * dialog the caller opened, logs the message and shows an error snackbar.
 */
package app.auth

import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.auth.AuthActivity

internal class CredentialFetcher(
    private val credentialClient: CredentialManager,
    private val activity: AuthActivity,
    private val request: GetCredentialRequest,
) {
    suspend fun run() {
        try {
            val result = credentialClient.getCredential(activity, request)
            AuthActivity.handleCredentialResponse(activity, result)
        } catch (e: GetCredentialException) {
            activity.dismissLoadingDialog()
            Log.e("AuthActivity", "Error al obtener credenciales: ${e.message}")
            activity.showMessage(R.color.colorErrorSnackbar, "Autenticación cancelada o fallida.")
        }
    }
}
