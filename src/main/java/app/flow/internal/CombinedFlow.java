/*
 * Marker type that combines ValueFlow, Collectable and Collector.
 */
package app.flow.internal;

public interface CombinedFlow extends ValueFlow, Collectable, Collector {
}
