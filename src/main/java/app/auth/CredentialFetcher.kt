package app.auth

import android.util.Log
import com.draridor.bingowin.R
import com.draridor.bingowin.ui.auth.AuthActivity

internal class CredentialFetcher(
    private val credentialClient: R2.e_2,
    private val activity: AuthActivity,
    private val request: U.l_2,
) {
    suspend fun run() {
        try {
            val result = credentialClient.q(activity, request)
            activity.handleCredential(result)
        } catch (e: V.e_2) {
            // Clears the loading state that AuthClickListener showed before launching this
            // request.
            activity.hideLoading()
            Log.e("AuthActivity", "Error al obtener credenciales: ${e.message}")
            activity.showMessage(R.drawable.ic_warning_red, "Autenticación cancelada o fallida.")
        }
    }
}
