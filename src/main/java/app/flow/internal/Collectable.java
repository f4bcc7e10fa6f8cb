/*
 * Declares collect, which takes a Collector and a continuation.
 */
package app.flow.internal;

public interface Collectable {
    Object collect(Collector collector, kotlin.coroutines.Continuation continuation);
}
