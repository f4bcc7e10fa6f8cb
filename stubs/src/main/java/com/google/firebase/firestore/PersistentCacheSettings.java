// Stand-in for Firebase Firestore (in-memory): cache settings, kept but without effect in memory.
package com.google.firebase.firestore;

public final class PersistentCacheSettings {
    private final long sizeBytes;

    private PersistentCacheSettings(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private long sizeBytes = 100L * 1024 * 1024;

        private Builder() {
        }

        /**
         * No check here; Firebase rejects sizes under 1 MB other than unlimited.
         */
        public Builder setSizeBytes(long sizeBytes) {
            this.sizeBytes = sizeBytes;
            return this;
        }

        public PersistentCacheSettings build() {
            return new PersistentCacheSettings(sizeBytes);
        }
    }
}
