/*
 * Declares emit, which takes one value and a continuation.
 */
package app.flow.internal;

public interface Collector {
    Object emit(Object value, kotlin.coroutines.Continuation continuation);
}
