/*
 * Wraps a CombinedFlow that must be a StateSource and forwards collect to it. The method a decides
 * whether a requested buffering setup can reuse this object or needs a new Z4.i wrapper.
 */
package app.flow.internal;

public final class FlowDelegate implements ValueFlow, Collectable, Z4.w_2 {
    public final CombinedFlow delegate;

    public FlowDelegate(CombinedFlow combinedFlow) {
        this.delegate = combinedFlow;
    }

    @Override // Z4.w_2
    public final Collectable a(C4.i context, int capacity, X4.a_2 overflow) {
        // Example: capacity 1 with DROP_OLDEST returns this, while capacity 1 with SUSPEND falls
        // through to a new wrapper.
        if (((capacity >= 0 && capacity < 2) || capacity == -2) && overflow == X4.a_2.DROP_OLDEST) {
            return this;
        }
        if ((capacity == 0 || capacity == -3) && overflow == X4.a_2.SUSPEND) {
            return this;
        }
        return new Z4.i(this, context, capacity, overflow);
    }

    @Override // app.flow.internal.Collectable
    public final Object collect(Collector collector, kotlin.coroutines.Continuation continuation) {
        ((StateSource) this.delegate).collect(collector, continuation);
        return D4.a_2.COROUTINE_SUSPENDED;
    }
}
