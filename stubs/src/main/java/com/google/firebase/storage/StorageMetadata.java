// Stand-in for Firebase Storage's object metadata; not the real service.
package com.google.firebase.storage;

public class StorageMetadata {
    private final long creationTimeMillis;

    StorageMetadata(long creationTimeMillis) {
        this.creationTimeMillis = creationTimeMillis;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }
}
