/*
 * Wraps a ScopedSource so that later calls to get reuse the first result. The static of method
 * creates the wrapper with the sentinel already stored, and get relies on that sentinel to tell
 * when nothing has been cached yet.
 */
package app.provider;

import javax.inject.Provider;

// Caches the first value produced by the wrapped source, using double-checked locking.
public final class ScopedProvider implements Provider
{
    public static final Object UNINITIALIZED = new Object();

    public volatile ScopedSource factory;
    public volatile Object cachedValue;

    public static Provider of(ScopedSource factory) {
        if (((Object) factory) instanceof ScopedProvider) {
            return factory;
        } else {
            ScopedProvider provider = new ScopedProvider();
            provider.cachedValue = UNINITIALIZED;
            provider.factory = factory;
            return provider;
        }
    }

    @Override
    public final Object get() {
        Object cached = this.cachedValue;
        Object value;
        if (cached == UNINITIALIZED) {
            synchronized (this) {
                value = this.cachedValue;
                if (value == UNINITIALIZED) {
                    value = this.factory.get();
                    // Reads the field again because the source may have re-entered get on this
                    // thread, since the lock is reentrant, and stored a value; a differing value
                    // signals a circular dependency.
                    Object cached2 = this.cachedValue;
                    if (cached2 != UNINITIALIZED && cached2 != value) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + cached2 + " & " + value + ". This is likely due to a circular dependency.");
                    }

                    this.cachedValue = value;
                    // Drops the source once the value is cached, so this wrapper no longer holds a
                    // reference to it.
                    this.factory = null;
                }
            }
        } else {
            value = cached;
        }

        return value;
    }
}
