package app.flow.internal;

/**
 * A source that pushes its values to a Collector.
 */
public interface Collectable {
    Object collect(Collector collector, C4.d_2 continuation);
}
