// Stand-in for Firebase Auth's credential (a Google ID token); not the real service.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
