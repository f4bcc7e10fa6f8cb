/*
 * Provider subtype that ScopedProvider.of accepts as the source to cache.
 */
package app.provider;

import javax.inject.Provider;

public interface ScopedSource extends Provider {}
