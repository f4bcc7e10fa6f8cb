// Stand-in for Firebase Firestore (in-memory): where an aggregate read comes from.
package com.google.firebase.firestore;

public enum AggregateSource {
    SERVER
}
