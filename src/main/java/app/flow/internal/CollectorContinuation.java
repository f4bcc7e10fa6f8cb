/*
 * Resumption state for StateSource.collect, keeping the source, slot, handle, collector and
 * current value. Resuming records the value, sets label's sign bit and calls collect again with
 * itself, then returns the COROUTINE_SUSPENDED constant.
 */
package app.flow.internal;

import V4.e0;

public final class CollectorContinuation extends E4.c_2 {

    public Object result;

    public int label;

    public final StateSource owner;

    public StateSource source;

    public SlotReservation slot;

    public e0 handle;

    public Collector collector;

    public Object value;

    public CollectorContinuation(StateSource stateSource, C4.d_2 completion) {
        super(completion);
        this.owner = stateSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        this.owner.collect(null, this);
        return D4.a_2.COROUTINE_SUSPENDED;
    }
}
