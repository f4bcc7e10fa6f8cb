// Stand-in for Play services' credential provider (Google sign-in through Credential Manager); not the real service.
package androidx.credentials.playservices;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

/**
 * Found by Credential Manager through the manifest's CREDENTIAL_PROVIDER_KEY. Run setting, read at
 * each request: bingo.google.idtoken = the Google ID token (a JWT whose claims give the account's
 * email and name) that the signed-in Google account hands over. With no setting there is no
 * Google account on the device, and the request fails with NoCredentialException.
 */
public class StandInCredentialProvider implements androidx.credentials.CredentialProvider {

    public StandInCredentialProvider(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        // This stub always returns true; the real Play services provider is available only when
        // Google Play services is present on the device.
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor,
                                CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // This stub reads the token from a run setting instead of showing an account picker and
        // calling Google as the real provider does.
        String idToken = System.getProperty("bingo.google.idtoken", "");
        boolean asksForGoogle = false;
        for (CredentialOption option : request.getCredentialOptions()) {
            if (option.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)
                    || option.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL)) {
                asksForGoogle = true;
            }
        }
        if (!asksForGoogle || idToken.isEmpty()) {
            executor.execute(() -> callback.onError(new NoCredentialException("No credentials available")));
            return;
        }
        JSONObject claims;
        try {
            String payload = idToken.split("\\.")[1];
            claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (Exception e) {
            claims = new JSONObject();
        }
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                .setId(claims.optString("email", "google-user"))
                .setIdToken(idToken)
                .setDisplayName(claims.optString("name", null))
                .build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        // This stub rejects every create request, whereas the real provider can create password
        // and passkey credentials.
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("Not offered by this provider")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // This stub reports success without clearing anything, unlike the real provider, which
        // signs out of Play services sign-in.
        executor.execute(() -> callback.onResult(null));
    }
}
