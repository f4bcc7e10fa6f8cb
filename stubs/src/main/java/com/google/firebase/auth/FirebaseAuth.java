// Stand-in for Firebase Auth (in-memory accounts); not the real service.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Run settings, read once at the first getInstance():
 * bingo.auth.accounts = "email:password,email2:password2", the email accounts that exist;
 * bingo.auth.user = the email of the account signed in at start (created without a password if
 * missing).
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    // Accounts by lower-case email, and the passwords of the email accounts.
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    // Google accounts by the ID token's sub claim.
    private final Map<String, FirebaseUser> googleAccounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(String accountList, String startEmail) {
        for (String entry : accountList.split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                FirebaseUser user = account(entry.substring(0, colon).trim(), null);
                passwords.put(user.getEmail(), entry.substring(colon + 1).trim());
            }
        }
        if (startEmail != null && !startEmail.trim().isEmpty()) {
            currentUser = account(startEmail.trim(), null);
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth(System.getProperty("bingo.auth.accounts", ""),
                    System.getProperty("bingo.auth.user"));
        }
        return instance;
    }

    // Run hook, not an app API: the next getInstance() starts anew from the run settings.
    public static synchronized void resetForRun() {
        instance = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase(Locale.ROOT);
        FirebaseUser user = accounts.get(key);
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!password.equals(passwords.get(key))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    // Signs in the Google account named by the ID token's sub claim, or the account with its
    // email, creating the account on first use.
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims;
        try {
            String payload = credential.idToken.split("\\.")[1];
            claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (Exception e) {
            claims = new JSONObject();
        }
        String sub = claims.optString("sub", null);
        String email = claims.optString("email", null);
        String name = claims.optString("name", null);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired."));
        }
        FirebaseUser user = sub != null ? googleAccounts.get(sub) : null;
        if (user == null) {
            user = account(email, name);
            if (sub != null) {
                googleAccounts.put(sub, user);
            }
        }
        if (user.displayName == null) {
            user.displayName = name;
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    // The account with this email, made with a new uid if there is none.
    private FirebaseUser account(String email, String displayName) {
        String key = email.toLowerCase(Locale.ROOT);
        FirebaseUser user = accounts.get(key);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), key, displayName);
            accounts.put(key, user);
        }
        return user;
    }
}
