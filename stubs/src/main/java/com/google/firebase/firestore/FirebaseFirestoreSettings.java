// Stand-in for Firebase Firestore (in-memory): instance settings, kept but without effect in memory.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    private final PersistentCacheSettings cacheSettings;

    private FirebaseFirestoreSettings(PersistentCacheSettings cacheSettings) {
        this.cacheSettings = cacheSettings;
    }

    /**
     * Only the cache is settable; Firebase's builder also sets host and SSL.
     */
    public static final class Builder {
        private PersistentCacheSettings cacheSettings = PersistentCacheSettings.newBuilder().build();

        public Builder setLocalCacheSettings(PersistentCacheSettings settings) {
            this.cacheSettings = settings;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(cacheSettings);
        }
    }
}
