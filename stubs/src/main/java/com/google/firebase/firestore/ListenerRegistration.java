// Stand-in for Firebase Firestore (in-memory): the handle that stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
