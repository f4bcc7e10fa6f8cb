// Stand-in for Firebase Auth's Google provider; not the real service.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    // The account is found from the ID token alone; the access token is not read.
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
